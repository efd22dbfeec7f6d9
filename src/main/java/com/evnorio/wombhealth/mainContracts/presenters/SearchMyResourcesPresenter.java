/*
 * Forwards the search text from a search-button click to the view's passSearchStringFragments
 * without changing it; the presenter itself keeps no search state and makes no request.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.mainContracts.SearchMyResourcesContract;

public class SearchMyResourcesPresenter implements SearchMyResourcesContract.Presenter {

  private Context mContext;
  private SearchMyResourcesContract.View view;

  public SearchMyResourcesPresenter(Context context, SearchMyResourcesContract.View view) {
    mContext = context;
    this.view = view;
  }

  @Override
  public void searchButtonClicked(String search) {
    view.passSearchStringFragments(search);
  }
}
