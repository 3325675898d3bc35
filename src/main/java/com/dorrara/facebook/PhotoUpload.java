/*
 * Declares PhotoUpload, a public class with no members of its own.
 */
package com.dorrara.facebook;

public class PhotoUpload {}
