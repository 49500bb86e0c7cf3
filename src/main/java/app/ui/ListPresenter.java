package app.ui;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.ui.models.ItemData;

/**
 * Presenter of a list screen (fragment_overview_loans): the rows it shows, and the action of the
 * button shown when the list is empty.
 */
public interface ListPresenter {

    MutableLiveData<ArrayList<ItemData>> getItems();

    void onActionClick();
}
