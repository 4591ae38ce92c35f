/*
 * Declares an empty class with no fields or methods.
 */
package com.brilavik.helper.mvp.model;

public class SplashModel {
}
