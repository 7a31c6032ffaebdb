package app.junk;

/**
 * Simple bean holding a package name and its label.
 *
 */
public class PackageLabel  {

    private String packageName;
    private String label;

    /**
     * Label stays null until setLabel is called. The package name cannot change afterwards.
     */
    public PackageLabel(String name) {
        this.packageName = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
