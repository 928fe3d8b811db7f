/*
 * Shows every promotion order record for the logged-in user in a pull-to-refresh list, and passes
 * the server's order counts to a host listener. onCreateView inflates the shared list layout and
 * calls initView, which binds a ReceiptDetailAdapter and starts a refresh. The refresh callback
 * runs qryAllOrder, which posts a JSON request with the period "all" to the order endpoint. The
 * reply is read on OkHttp's thread and handled on the UI thread, where the spinner stops,
 * promotionsInfo fills the adapter, the empty view is toggled and the three order counts are
 * reported. initView must run before any query, because it sets mActivity and the views.
 */
package cn.cd100.promotionassistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.adapter.ReceiptDetailAdapter;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.mode.QryOrderRequest;
import cn.cd100.promotionassistant.mode.QryOrderResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.Constants;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReceiptAllFragment extends Fragment {
	
	private XRecyclerView xRecyclerView;
	private ReceiptDetailAdapter receiptDetailAdapter;
	private View view_empty;
	
	private Activity mActivity;
	
	private TotalReturnAll totalReturn;
	/**
	 * Receives the total, today and month order counts taken from the server's reply, not from the
	 * number of rows shown.
	 */
	public interface TotalReturnAll {
		void total(int allCount,int dayCount,int monthCount);
	}
	/**
	 * Can be left unset; the list still loads but the counts are not passed on.
	 */
	public void setTotalReturn(TotalReturnAll totalReturn) {
		this.totalReturn = totalReturn;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	                          Bundle savedInstanceState ) {
		// Inflate the layout for this fragment
		View v =  inflater.inflate( R.layout.fragment_xr_empty, container, false );
		initView(v);
		return v;
	}
	
	private void initView(View view) {
		mActivity = getActivity();
		view_empty = view.findViewById( R.id.view_empty );
		// Hidden until a successful reply shows whether there are any records.
		view_empty.setVisibility( View.GONE );
		
		receiptDetailAdapter = new ReceiptDetailAdapter( mActivity );
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( mActivity );
		linearLayoutManager.setOrientation( LinearLayoutManager.VERTICAL );
		xRecyclerView = view.findViewById( R.id.xRecyclerView );
		xRecyclerView.setLayoutManager( linearLayoutManager );
		xRecyclerView.setRefreshProgressStyle( 9 );
		xRecyclerView.setLoadingMoreProgressStyle( 0 );
		xRecyclerView.setAdapter( receiptDetailAdapter );
		// With load-more turned off, each refresh reloads the whole record list instead of paging
		// through it.
		xRecyclerView.setLoadingMoreEnabled( false );
		xRecyclerView.setLoadingListener( new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				LogUtils.w( "OrderTodayActivity" , "onRefresh" );
				qryAllOrder();
			}
			
			@Override
			public void onLoadMore() {
				LogUtils.w( "OrderTodayActivity" , "onLoadMore" );
				
			}
		} );
		// Runs after the listener is attached, because refresh() drives onRefresh, and onRefresh
		// sends the first order query.
		xRecyclerView.refresh();
	}
	
	private void qryAllOrder() {
		// Sends the stored user id with the period "all"; the reply is parsed as QryOrderResult,
		// not as the shop result type.
		String dateStr = GsonHelp.toJsonStr( new QryOrderRequest( SharedPrefHelp.getUserId( mActivity ) , "all" ) );
		LogUtils.w( "qryAllOrder" , "请求 = " + dateStr );
		Api.QryOrder( dateStr , new Callback() {
			@Override
			public void onFailure( Call call , IOException e ) {
				new ErrorClient.ReStart( mActivity , "qryAllOrder" , true ) {
					@Override
					public void reStart() {
						xRecyclerView.refreshComplete();
					}
				}.start();
			}
			
			@Override
			public void onResponse( Call call , final Response response ) throws IOException {
				// Reads the body on the worker thread before switching threads, because the read
				// blocks and the body can be consumed only once.
				final String value = response.body().string();
				LogUtils.w( "qryAllOrder" , "返回 = " + value );
				mActivity.runOnUiThread( new Runnable() {
					@Override
					public void run() {
						// Stops the spinner before branching, so it ends on success, server
						// rejection and HTTP error alike.
						xRecyclerView.refreshComplete();
						if ( response.isSuccessful() ) {
							QryOrderResult qryOrderResult = GsonHelp.toObj( value , QryOrderResult.class );
							if ( qryOrderResult.isSuccess() ) {
								// promotionsInfo replaces the list contents; if it holds nothing,
								// the item count is 0 and the empty view is shown.
								receiptDetailAdapter.setDates( qryOrderResult.data.promotionsInfo );
								view_empty.setVisibility( receiptDetailAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE );
								
								if ( totalReturn != null ) {
									// The three order counts are passed in the order total, today,
									// month, which is the order of the total parameters.
									totalReturn.total( qryOrderResult.data.orderAllCount , qryOrderResult.data.todayOrderCount , qryOrderResult.data.monthOrderCount );
								}
							} else {
								// The server answered but marked the query as failed, so its
								// message is shown and the list keeps its previous rows.
								ToastUtil.showToast( qryOrderResult.msg );
							}
						} else {
							ToastUtil.showToast( Constants.getErrorMsg( "查询订单失败" ) );
						}
					}
				} );
			}
		} );
	}
	
	
	
}
