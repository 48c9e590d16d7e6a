/*
 * Stand-in for the SmartAdServer ad SDK's ad description. The stand-in never has an ad, so none
 * is ever made.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
