package app.model;

/**
 * 状态持有者，用于保存文本和启用状态
 */
public class ContactStateHolder {
    /**
     * Both fields are public, so the setters are not the only writers. text stays null until it is
     * set.
     */
    public String text;
    public boolean enabled;

    /**
     * 获取文本
     * @return 文本，如果未设置则返回null
     */
    public String getText() {
        return text;
    }

    /**
     * 检查当前是否启用
     * @return 如果启用则返回true，否则返回false
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置文本
     * @param text 要保存的文本
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 设置启用状态
     * @param enabled true表示启用，false表示禁用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
