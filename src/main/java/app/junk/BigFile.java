/*
 * Plain data holder for one large file, found by the scanner or kept in the ignore list. It
 * carries path, name, type label, source and size in bytes, plus two display flags.
 */
package app.junk;

public class BigFile {

    private String name;
    private String type;

    private String source;
    private long size;// bytes
    private String path;

    private boolean checked; //界面展示状态--是否选中
    private boolean hidden = false; //不显示

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Builds a placeholder marked hidden. Every other field keeps its default, so path, name, type
     * and source are null and size is 0.
     */
    static public BigFile createHidden() {
        BigFile file = new BigFile();
        file.setHidden(true);
        return file;
    }

}
