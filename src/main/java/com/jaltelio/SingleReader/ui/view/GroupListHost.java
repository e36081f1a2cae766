/*
 * Empty marker type; GroupListView implements it and registers itself as a GroupAdapter's host.
 */
package com.jaltelio.SingleReader.ui.view;

public interface GroupListHost {
}
