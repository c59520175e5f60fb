/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.calleto.tourillon.ui;

public class TourillonFrame {
}
