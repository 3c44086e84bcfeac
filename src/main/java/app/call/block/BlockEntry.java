/*
 * Plain mutable record of one block-list row: its id, number and contact name, filled in by the
 * database queries. setType accepts the call type but stores nothing.
 */
package app.call.block;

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

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
    }
}
