/*
 * Declares an empty class with no fields or methods.
 */
package com.app.aminaboutique.models;

public class ThumbnailImages {
}
