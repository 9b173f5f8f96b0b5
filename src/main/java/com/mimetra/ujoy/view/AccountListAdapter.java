/*
 * Backs the saved-account drop-down list. A flat array of alternating name and password strings is
 * paired into Account rows, and each row shows the name with a delete icon. Deleting removes the
 * account from preferences and from the list, then tells the Callback once the list is empty.
 */
package com.mimetra.ujoy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private List<Account> accountList;
	
	private Callback callback;
	
	/**
	 * account must have even length, laid out name, password, name, password; an odd length makes
	 * account[i + 1] throw on the last step, e.g. length 3 reads index 3.
	 */
	public AccountListAdapter(Context context, String[] account, Callback callback) {
		mContext = context;
		accountList = new ArrayList<Account>();
		for(int i=0; i<account.length; i+=2){
			accountList.add(new Account(account[i], account[i + 1]));
		}
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		CellHolder cell;
		
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_item_account_list"), null);
			cell = new CellHolder();
			cell.tvAccount = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "tvAccount"));
			cell.ivDelete = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "ivDelete"));
			convertView.setTag(cell);	
		}else{
			cell = (CellHolder) convertView.getTag();
		}
		
		final String account = accountList.get(position).name;
		
		cell.tvAccount.setText(account);
		
		// The listener is reset on every bind, so a recycled view deletes the row it now shows
		// rather than the one it was built for.
		cell.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ApplicationPrefUtils.delAccountInfo(mContext, account);
				accountList.remove(position);
				notifyDataSetChanged();
				// Only the drop to zero rows calls empty(), which the login view uses to clear its
				// fields and close the popup.
				if(accountList.isEmpty()){
					callback.empty();
				}
			}
		});
		
		return convertView;
	}
	
	private class Account{
		String name;
		String pwd;
		public Account(String name, String pwd) {
			this.name = name;
			this.pwd = pwd;
		}
	}
	
	private static class CellHolder{
		TextView tvAccount;
		ImageView ivDelete;
	}
	
	public interface Callback{
		void empty();
	}

}
