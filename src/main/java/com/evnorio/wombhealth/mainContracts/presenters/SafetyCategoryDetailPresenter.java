/*
 * Loads a category's safety items page by page from the REST API and runs server-side searches
 * within that category, reporting each outcome to the view as layout changes. Page loads append to
 * both safetyItemList, the list the screen shows, and allSafetyItems. A search clears the shown
 * list and refills it from searchedSafetyItems. The view's isPaginationCall flag decides whether
 * problems take over the whole screen or appear only as a snackbar. setCategoryId must be called
 * before either request, since both pass the category id to the API.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyCategoryDetailResponse;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyItem;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.SafetyCategoryDetailContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SafetyCategoryDetailPresenter implements SafetyCategoryDetailContract.Presenter {

  private Context context;
  private SafetyCategoryDetailContract.View view;
  /**
   * safetyItemList is what getSafetyItemList hands out for display. allSafetyItems only grows with
   * paged results, and searchedSafetyItems holds the latest search's results, so clearing the
   * shown list for a search leaves allSafetyItems intact.
   */
  private List<SafetyItem> safetyItemList, allSafetyItems, searchedSafetyItems;
  private Retrofit retrofit;
  /**
   * Kept as a field so getSearchDetails can cancel a page load still in flight, and so onFailure
   * can tell that cancellation apart from a real failure.
   */
  private Call<SafetyCategoryDetailResponse> categoryDetailResponseCall = null;
  private Call<SafetyCategoryDetailResponse> searchSafetyCall = null;
  /**
   * getCategoryDetails requests whatever page holds. Each successful response overwrites page,
   * total and totalPages with the server's values, and nothing in this class increments page.
   */
  private int page = 1, totalPages, total;
  private String categoryId;

  public SafetyCategoryDetailPresenter(Context context, SafetyCategoryDetailContract.View view) {
    this.context = context;
    this.view = view;
    safetyItemList = new ArrayList<>();
    allSafetyItems = new ArrayList<>();
    searchedSafetyItems = new ArrayList<>();
  }

  @Override
  public void getCategoryDetails() {
    if (NetworkReachability.isNetworkAvailable(this.context)) {
      if (!view.isPaginationCall()) {
        view.hideNoResultLayout();
        view.hideTryAgainLayout();
        view.displayLoadingIndicator();
      }
      retrofit = RetrofitClient.getRetrofitPrivateClient(this.context);
      categoryDetailResponseCall = retrofit.create(ApiInterface.class).getSafetyCategoryDetail(getCategoryId(), getPage());
      categoryDetailResponseCall.enqueue(new Callback<SafetyCategoryDetailResponse>() {
        @Override
        public void onResponse(Call<SafetyCategoryDetailResponse> call, Response<SafetyCategoryDetailResponse> response) {
          int statusCode = response.code();
          switch (statusCode) {
            case AppNumerics.CALL_SUCCESSFUL:
              // The paging values are recorded even when the returned page has no items.
              setPage(response.body().getPage());
              setTotal(response.body().getTotal());
              setTotalPages(response.body().getTotalPages());
              // Items are appended rather than replaced, so after two pages of 20 items each,
              // safetyItemList holds 40 entries in page order.
              if (null != response.body().getSafetyItems() && 0 < response.body().getSafetyItems().size()) {
                allSafetyItems.addAll(response.body().getSafetyItems());
                safetyItemList.addAll(response.body().getSafetyItems());
              }
              if (!view.isPaginationCall()) {
                view.hideLoadingIndicator();
                if (0 < safetyItemList.size()) {
                  view.displaySearchCard();
                  view.displayRecycler();
                  view.displayListingContent();
                } else {
                  view.displayNoResultLayout(context.getString(R.string.no_safety_items_found), R.drawable.no_safety_items);
                }
              } else {
                view.displayListingContent();
              }
              break;
            case AppNumerics.UNAUTHORIZED:
              if (!view.isPaginationCall()) {
                view.hideLoadingIndicator();
                view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
              }
              // The unauthorized dialog appears for both kinds of load; only a first load also
              // swaps in the try-again layout.
              view.displayBaseUnauthorizedDialog();
              break;
            case AppNumerics.SERVER_DOWN:
              if (!view.isPaginationCall()) {
                view.hideLoadingIndicator();
                view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
              } else {
                view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
              }
              break;
            // Any other status code leaves the view untouched, so a first load keeps showing its
            // loading indicator.
            default:
              break;
          }
        }

        @Override
        public void onFailure(Call<SafetyCategoryDetailResponse> call, Throwable t) {
          // Cancelling from getSearchDetails also lands in onFailure. This check keeps that
          // cancellation from replacing the search results with an error layout.
          if (!categoryDetailResponseCall.isCanceled()) {
            if (!view.isPaginationCall()) {
              view.hideLoadingIndicator();
              view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
            } else {
              view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
            }
          }
        }
      });
    } else {
      // Without a network no request is made. A first load gets a full-screen offline layout, and
      // a pagination load gets only a snackbar.
      if (!view.isPaginationCall()) {
        view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
      } else {
        view.displayNoInternetSnackBar();
      }
    }
  }

  @Override
  public void getSearchDetails(String search) {
    if (NetworkReachability.isNetworkAvailable(this.context)) {
      // Both lists are emptied before the request so the screen shows only this search's results;
      // allSafetyItems is kept.
      safetyItemList.clear();
      searchedSafetyItems.clear();
      // A page load still in flight during pagination is cancelled so its items cannot be appended
      // into the search results.
      if (view.isPaginationCall() && null != categoryDetailResponseCall) {
        categoryDetailResponseCall.cancel();
      }
      view.hideRecycler();
      view.hideNoResultLayout();
      view.hideTryAgainLayout();
      view.displayLoadingIndicator();
      retrofit = RetrofitClient.getRetrofitPrivateClient(context);
      // Cancelling the earlier search keeps results from overlapping queries from mixing; the
      // cancelled call's onFailure returns early.
      if (null != searchSafetyCall) {
        searchSafetyCall.cancel();
      }
      searchSafetyCall = retrofit.create(ApiInterface.class).getSearchSafetyDetails(getCategoryId(), search, 1, 500);
      searchSafetyCall.enqueue(new Callback<SafetyCategoryDetailResponse>() {
        @Override
        public void onResponse(Call<SafetyCategoryDetailResponse> call, Response<SafetyCategoryDetailResponse> response) {
          int statusCode = response.code();
          switch (statusCode) {
            case AppNumerics.CALL_SUCCESSFUL:
              if (null != response.body().getSafetyItems() && 0 < response.body().getSafetyItems().size()) {
                searchedSafetyItems.addAll(response.body().getSafetyItems());
                // searchedSafetyItems was cleared before the request, so at this point it holds
                // exactly this response's items.
                safetyItemList.addAll(searchedSafetyItems);
              }
              // Repeated here to catch a page load enqueued after the search began.
              if (view.isPaginationCall() && null != categoryDetailResponseCall) {
                categoryDetailResponseCall.cancel();
              }
              view.hideLoadingIndicator();
              if (0 < safetyItemList.size()) {
                view.displayRecycler();
                view.displayListingContent();
              } else {
                view.hideRecycler();
                view.displayNoResultLayout(context.getString(R.string.no_safety_items_found), R.drawable.no_safety_items);
              }
              break;
            case AppNumerics.UNAUTHORIZED:
              if (view.isPaginationCall() && null != categoryDetailResponseCall) {
                categoryDetailResponseCall.cancel();
              }
              view.hideLoadingIndicator();
              // Searches use their own unauthorized dialog and, unlike page loads, show no
              // try-again layout.
              view.displaySearchCallUnauthorizedDialog();
              break;
            case AppNumerics.SERVER_DOWN:
              // During pagination a server error also cancels the page load. In both cases the
              // loading indicator is hidden and a snackbar is shown.
              view.hideLoadingIndicator();
              if (view.isPaginationCall()) {
                if (null != categoryDetailResponseCall) {
                  categoryDetailResponseCall.cancel();
                }
              }
              view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
              break;
            default:
              break;
          }
        }

        @Override
        public void onFailure(Call<SafetyCategoryDetailResponse> call, Throwable t) {
          // A cancelled search has been superseded by a newer one, so it changes nothing on
          // screen.
          if (call.isCanceled()) {
            return;
          }
          view.hideLoadingIndicator();
          if (view.isPaginationCall()) {
            if (null != categoryDetailResponseCall) {
              categoryDetailResponseCall.cancel();
            }
          }
          view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
        }
      });
    } else {
      view.displayNoInternetSnackBar();
    }
  }

  @Override
  public void tryAgainButtonClicked() {
    view.hideSearchCard();
    view.hideTryAgainLayout();
    getCategoryDetails();
  }

  /**
   * Returns the same list instance that the requests fill and clear, so any holder sees later
   * changes.
   */
  public List<SafetyItem> getSafetyItemList() {
    return safetyItemList;
  }

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public List<SafetyItem> getAllSafetyItems() {
    return allSafetyItems;
  }

  /**
   * After replacement, later page loads add into the new list instance.
   */
  public void setAllSafetyItems(List<SafetyItem> allSafetyItems) {
    this.allSafetyItems = allSafetyItems;
  }

  public List<SafetyItem> getSearchedSafetyItems() {
    return searchedSafetyItems;
  }

  public void setSearchedSafetyItems(List<SafetyItem> searchedSafetyItems) {
    this.searchedSafetyItems = searchedSafetyItems;
  }
}
