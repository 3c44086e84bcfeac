package app.call.info;

/**
 * Mutable holder for one call's label, name, number and type. The fields are public and can be set
 * directly or through the accessors.
 */
public final class CallInfo {
    public String label;
    public String name;
    public String number;
    public int type;

    public CallInfo() {
    }

    /**
     * Clears every field. The type goes to -1 rather than 0, so -1 reads as "no type set".
     */
    public void reset() {
        this.name = null;
        this.number = null;
        this.label = null;
        this.type = -1;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setNumber(String str) {
        this.number = str;
    }

    public String getNumber() {
        return this.number;
    }
}
