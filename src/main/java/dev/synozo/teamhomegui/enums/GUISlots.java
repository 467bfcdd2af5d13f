package dev.synozo.teamhomegui.enums;

/**
 * GUI slot position constants.
 */
public enum GUISlots {
    /**
     * Home buttons occupy slots 11 to 15, centred in the second row of a nine-wide grid; TEAM_HOME
     * at 4 is centred in the first row.
     */
    TEAM_HOME (4),
    HOME_1    (11),
    HOME_2    (12),
    HOME_3    (13),
    HOME_4    (14),
    HOME_5    (15),

    /**
     * Each action button sits one row below its home button: 11 + 9 = 20, up to 15 + 9 = 24.
     */
    ACTION_1  (20),
    ACTION_2  (21),
    ACTION_3  (22),
    ACTION_4  (23),
    ACTION_5  (24),

    // ── Confirmation dialogs ───────────────────────────────────────────────
    CONFIRM_NO  (11),
    /**
     * CONFIRM_NO, CONFIRM_BED and CONFIRM_YES reuse slots 11, 13 and 15 from HOME_1, HOME_3 and
     * HOME_5, so a slot number alone does not identify a constant.
     */
    CONFIRM_BED (13),
    CONFIRM_YES (15);

    private final int slot;

    GUISlots(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * Returns the slot for home index {@code index} (1-based), or -1 if out of range.
     */
    public static int homeSlot(int index) {
        // Callers must test for -1 before using the result; 0 and 6 both give -1.
        return switch (index) {
            case 1 -> HOME_1.slot;
            case 2 -> HOME_2.slot;
            case 3 -> HOME_3.slot;
            case 4 -> HOME_4.slot;
            case 5 -> HOME_5.slot;
            default -> -1;
        };
    }

    /**
     * Returns the slot for action button {@code index} (1-based), or -1 if out of range.
     */
    public static int actionSlot(int index) {
        return switch (index) {
            case 1 -> ACTION_1.slot;
            case 2 -> ACTION_2.slot;
            case 3 -> ACTION_3.slot;
            case 4 -> ACTION_4.slot;
            case 5 -> ACTION_5.slot;
            default -> -1;
        };
    }
}
