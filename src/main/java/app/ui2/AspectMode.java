package app.ui2;

/**
 * Aspect presets: display label and ratio string, null where no fixed ratio applies.
 */
public enum AspectMode {
/**
 * Declaration order fixes ordinal(). For the three fixed presets, label and ratio are equal.
 */
FIT("Fit", (String) null), SIXTEEN_NINE("16:9", "16:9"), FOUR_THREE("4:3", "4:3"), SIXTEEN_TEN("16:10", "16:10"), FILL("Fill", (String) null);

public final String label;
public final String ratio;

private AspectMode(String label, String ratio) {
   this.label = label;
   this.ratio = ratio;
}
}
