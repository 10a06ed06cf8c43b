package com.ralvotor.whitelabel.entity;

/** Reading without login: the login screen offers a skip that lasts a day (see SsoLoginActivity). */
public class SkipLoginConfig {
}
