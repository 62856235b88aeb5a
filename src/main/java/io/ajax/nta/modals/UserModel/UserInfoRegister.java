/*
 * Declares an empty class with no fields or methods.
 */
package io.ajax.nta.modals.UserModel;

public class UserInfoRegister {
}
