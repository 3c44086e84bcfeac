package app.model;

/**
 * 状态持有者，用于保存号码和屏蔽状态
 */
public class ContactStateHolder {
    /**
     * Both fields are public, so the setters are not the only writers. number stays null until it is
     * set.
     */
    public String number;
    public boolean blocked;

    /**
     * 获取号码
     * @return 号码，如果未设置则返回null
     */
    public String getNumber() {
        return number;
    }

    /**
     * 检查号码是否被屏蔽
     * @return 如果被屏蔽则返回true，否则返回false
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * 设置号码
     * @param number 要保存的号码
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * 设置屏蔽状态
     * @param blocked true表示屏蔽，false表示未屏蔽
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
