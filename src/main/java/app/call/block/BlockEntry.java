package app.call.block;

/**
 * Plain holder for one row of the block table: id, number and contact name.
 */
public class BlockEntry {
    public String name;
    public String number;
    public long id;

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public long getId() {
        return this.id;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setId(long j) {
        this.id = j;
    }

    public void setNumber(String str) {
        this.number = str;
    }

    public void setType(int i) {
    }
}
