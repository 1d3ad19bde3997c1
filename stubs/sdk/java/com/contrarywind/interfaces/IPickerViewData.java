package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's item contract (no registry serves the library): the text
 * that a picker row shows.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
