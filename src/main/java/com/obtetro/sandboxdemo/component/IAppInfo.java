package com.obtetro.sandboxdemo.component;

/**
 * An installed share target: the package and activity that take an ACTION_SEND, and its label.
 */
public class IAppInfo {
    private final String packageName;
    private final String activityName;
    private final String label;

    /**
     * The package and activity name address the target of an explicit ACTION_SEND. The label is
     * for display.
     */
    public IAppInfo(String packageName, String activityName, String label) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLabel() {
        return label;
    }
}
