/* Stands in for the account sign-in SDK's phone-login configuration type (com.account.login). */
package com.account.login.phone.config;

public interface PhoneLoginConfig {
}
