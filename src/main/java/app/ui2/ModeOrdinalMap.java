package app.ui2;

/**
 * Maps SortMode ordinals to switch case numbers.
 */
public abstract class ModeOrdinalMap {

public static final int[] switchMap;

static {
   // Ordinals 0, 2 and 1 map to cases 1, 2 and 3; any other ordinal keeps 0. SortMode needs at
   // least three constants or these stores fail.
   int[] map = new int[SortMode.values().length];
   try {
      map[0] = 1;
   } catch (NoSuchFieldError e) {}
   try {
      map[2] = 2;
   } catch (NoSuchFieldError e) {}
   try {
      map[1] = 3;
   } catch (NoSuchFieldError e) {}
   switchMap = map;
}
}
