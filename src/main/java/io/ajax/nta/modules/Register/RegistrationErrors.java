/*
 * Static lookups of registration error messages, each reading a string resource through App.self()
 * at call time, so callers need no Context of their own. No method caches its result, so each call
 * performs a fresh resource lookup. Several pairs cover an empty field and an invalid value for
 * the same input, and the caller chooses which one to show.
 */
package io.ajax.nta.modules.Register;

import io.ajax.nta.App;
import io.ajax.nta.R;

public class RegistrationErrors {
    /**
     * First-name pair: one message for a blank field, one for disallowed characters.
     */
    public static String emptyFirstName() {
        return App.self().getString(R.string.first_name_could_not_empty);
    }
    public static String firstNameSpecialCharacter() {
        return App.self().getString(R.string.first_name_has_special_character);
    }

    public static String emptyLastName() {
        return App.self().getString(R.string.last_name_could_not_empty);
    }
    public static String lastNameSpecialCharacter() {
        return App.self().getString(R.string.last_name_has_special_character);
    }

    /**
     * Country pair: one message for a missing country, one for a value that is not accepted.
     */
    public static String emptyCountry() {
        return App.self().getString(R.string.country_could_not_empty);
    }
    public static String invalidCountry() {
        return App.self().getString(R.string.country_invalid);
    }

    public static String emptyZipCode() {
        return App.self().getString(R.string.zipCode_could_not_empty);
    }

    public static String emptyBirthday() {
        return App.self().getString(R.string.date_of_birth_could_not_empty);
    }

    /**
     * invalidDate and invalidAge below both return date_invalid, so they show the same text.
     */
    public static String invalidDate() {
        return App.self().getString(R.string.date_invalid);
    }

    /**
     * For a date that fails the check against the current day, using the
     * date_not_small_than_current_day resource.
     */
    public static String toBigDate() {
        return App.self().getString(R.string.date_not_small_than_current_day);
    }

    public static String invalidAge() {
        return App.self().getString(R.string.date_invalid);
    }

    /**
     * Email pair: empty input versus a malformed address.
     */
    public static String emptyEmail() {
        return App.self().getString(R.string.email_could_not_empty);
    }
    public static String invalidEmail() {
        return App.self().getString(R.string.email_invalid);
    }

    public static String emptyNickName() {
        return App.self().getString(R.string.nickName_could_not_empty);
    }
    public static String specialCharactersErrorNickName() {
        return App.self().getString(R.string.nickName_has_special_character);
    }

    /**
     * Password rules: an empty password, a password below the minimum length, and a missing or
     * mismatched confirmation each have their own message.
     */
    public static String emptyPassword() {
        return App.self().getString(R.string.Password_could_not_empty);
    }
    public static String minLengthPassword() {
        return App.self().getString(R.string.password_min_length);
    }

    public static String emptyPasswordConfirmation() {
        return App.self().getString(R.string.re_enter_password_could_not_empty);
    }
    public static String passwordConfirmationMismatch() {
        return App.self().getString(R.string.re_enter_password_different);
    }

    /**
     * Terms and privacy read different resources, so each unchecked agreement gets its own
     * message.
     */
    public static String termsConfirmation() {
        return App.self().getString(R.string.not_agree_term);
    }

    public static String privacyConfirmation() {
        return App.self().getString(R.string.not_agree_dolor);
    }

    /**
     * Messages for a nickname or email that is already taken.
     */
    public static String nickNameExists() {
        return App.self().getString(R.string.nickName_exist);
    }

    public static String emailExists() {
        return App.self().getString(R.string.email_exist);
    }

    /**
     * Avatar, game-account and upload messages for the profile-image and console steps.
     */
    public static String emptyAvatar() {
        return App.self().getString(R.string.avatar_empty);
    }

    public static String emptyGameAccount() {
        return App.self().getString(R.string.game_account_empty);
    }

    public static String invalidGameAccount() {
        return App.self().getString(R.string.game_account_invalid);
    }

    public static String uploadAvatarFail() {
        return App.self().getString(R.string.upload_image_fail);
    }

    /**
     * Generic API-call error, shared with any failure that has no more specific message.
     */
    public static String registrationError() {
        return App.self().getString(R.string.error_call_api);
    }

    /**
     * Length messages for first name, last name and nickname, separate from the empty and
     * special-character ones.
     */
    public static String shortFirstName(){
        return App.self().getString(R.string.short_first_name);
    }
    public static String shortLastName(){
        return App.self().getString(R.string.short_last_name);
    }
    public static String shortNickname(){ return App.self().getString(R.string.short_nick_name); }
}
