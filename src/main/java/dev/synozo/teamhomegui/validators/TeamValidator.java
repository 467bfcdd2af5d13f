package dev.synozo.teamhomegui.validators;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * Validates team names.
 */
public class TeamValidator {

    // Reserved words that cannot be used as team names
    private static final Set<String> RESERVED_NAMES = Set.of(
        "admin", "staff", "owner", "moderator", "helper", "builder",
        "console", "server", "bukkit", "minecraft", "spigot", "paper",
        "essentials", "worldedit", "worldguard", "luckperms", "vault",
        "team", "teams", "home", "homes", "list", "create", "invite",
        "kick", "leave", "disband", "chat", "msg", "color", "info",
        "members", "settings", "menu", "help", "reload"
    );

    // Offensive/inappropriate words
    private static final Set<String> OFFENSIVE_WORDS = Set.of(
        "fuck", "shit", "cunt", "bitch", "ass", "damn", "hell",
        "nigger", "nigga", "faggot", "gay", "lesbian", "whore",
        "slut", "pussy", "dick", "cock", "penis", "vagina",
        "anal", "oral", "sex", "rape", "kill", "die", "death",
        "suicide", "murder", "terrorist", "isis", "hitler", "nazi"
    );

    // Pattern for valid team names (alphanumeric + underscores)
    private static final Pattern TEAM_NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9_]{3,16}$");

    // Pattern for UUID-like strings
    private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    /**
     * Validates a team name for creation or renaming.
     *
     * @param name The team name to validate
     * @return ValidationResult containing success status and error message if failed
     */
    public static ValidationResult validateTeamName(String name) {
        // Null and whitespace-only names both produce the empty-name message.
        if (name == null || name.trim().isEmpty()) {
            return ValidationResult.invalid("Team name cannot be empty.");
        }

        // All later checks use the trimmed name, so surrounding spaces are tolerated. Only the
        // result is returned, not the trimmed name.
        String trimmedName = name.trim();

        // Check length
        if (trimmedName.length() < 3 || trimmedName.length() > 16) {
            // The pattern enforces the same 3–16 bound. This earlier check exists to give a
            // length-specific message.
            return ValidationResult.invalid("Team name must be between 3 and 16 characters.");
        }

        // Check pattern (alphanumeric + underscores only)
        if (!TEAM_NAME_PATTERN.matcher(trimmedName).matches()) {
            return ValidationResult.invalid("Team name can only contain letters, numbers, and underscores.");
        }

        // Check reserved names
        if (RESERVED_NAMES.contains(trimmedName.toLowerCase())) {
            // Reserved names are matched case-insensitively, so "Admin" is rejected.
            return ValidationResult.invalid("That team name is reserved.");
        }

        // Check for offensive content
        String lowerName = trimmedName.toLowerCase();
        // This is a substring match: any name containing a listed word is rejected, for example
        // "classic", which contains "ass".
        for (String offensive : OFFENSIVE_WORDS) {
            if (lowerName.contains(offensive)) {
                return ValidationResult.invalid("Team name contains inappropriate language.");
            }
        }

        // Check for UUID-like patterns
        if (UUID_PATTERN.matcher(trimmedName).matches()) {
            return ValidationResult.invalid("Invalid team name format.");
        }

        return ValidationResult.valid();
    }

    /**
     * Simple boolean check for team name validity
     * @param name The team name to validate
     * @return true if valid
     */
    public static boolean isValidTeamName(String name) {
        return validateTeamName(name).isValid();
    }

    /**
     * Checks if a name is reserved
     * @param name The name to check
     * @return true if reserved
     */
    public static boolean isReservedName(String name) {
        // Unlike validateTeamName, this does not trim, so " admin" returns false.
        return name != null && RESERVED_NAMES.contains(name.toLowerCase());
    }

    /**
     * Result of a validation operation.
     */
    public static class ValidationResult {
        private final boolean valid;
        private final String message;

        private ValidationResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }

        public static ValidationResult valid() {
            // A valid result carries a null message. getMessage is only meaningful when isValid is
            // false.
            return new ValidationResult(true, null);
        }

        public static ValidationResult invalid(String message) {
            return new ValidationResult(false, message);
        }

        public boolean isValid() { return valid; }
        public String getMessage() { return message; }
    }
}
