package com.global.foodpanda.entity;

/**
 * Texts of the app config; no member is read yet.
 */
public class Strings {
}
