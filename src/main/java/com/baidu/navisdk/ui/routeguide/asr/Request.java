/*
 * Holds one recognized voice command. The constructor reads the recognizer JSON, whose "json_res"
 * string holds parsed_text, raw_text and a results array; the first result supplies domain, intent
 * and object. isValid must be called before mExecutor or getIntentText are used, because it looks
 * up the IntentExecutor through RequestExecutor. postResponse hands the answer to the listener at
 * most once, and equality is by a random UUID.
 */
package com.baidu.navisdk.ui.routeguide.asr;

import android.text.TextUtils;

import com.baidu.navisdk.ui.routeguide.asr.executor.IntentExecutor;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * asr 指令
 */
public class Request {

	private static final String TAG = Request.class.getSimpleName();
	private boolean mCanceled;
	private Response.Listener mListener;
	public String mUid = UUID.randomUUID().toString();
	public String mIntent;
	public String mDomain;
	public JSONObject mObj;
	public String mParseText;
	public String mRawText;
	public float mScore;
	public IntentExecutor mExecutor;
	
	/**
	 * 指令是否已经返回
	 * 不能出现多次返回
	 */
	public boolean mHasResponsed;
	
	/**
	 * round 2 传递参数
	 */
	public Object mRound2Param;
	
	public Request( String text, Response.Listener l ) {
		mListener = l;
		
		// With empty or unparsable text, domain and intent stay null and isValid returns false.
		if ( !TextUtils.isEmpty( text ) ) {
			try {
				JSONObject obj = new JSONObject( text );
				String json = obj.optString( "json_res" );
				if ( TextUtils.isEmpty( json ) == false ) {
					obj = new JSONObject( json );
					if ( obj != null ) {
						mParseText = obj.optString( "parsed_text" );
						LogUtil.e( TAG , "asr parsed_text = " + mParseText );
						mRawText = obj.optString( "raw_text" );
						LogUtil.e( TAG , "asr raw_text = " + mRawText );
						
						JSONArray array =  obj.optJSONArray( "results" );
						if ( array != null && array.length() > 0 )
						{
							obj = array.getJSONObject( 0 );
							mDomain = obj.getString( "domain" );
							mIntent = obj.getString( "intent" );
							// A missing "object" throws after domain and intent were already set,
							// so the request can still be valid with mObj null; hasIntentObj then
							// reports false.
							mObj= obj.getJSONObject( "object" );
							LogUtil.e( TAG , "asr domain : " + mDomain + " intent : " + mIntent + " obj :" + mObj.toString() );
						}
					}
				}
			} catch ( JSONException e ) {
				LogUtil.e( TAG , "asr request exception : " + e.getMessage() );
			}
		}
	}
	
	/**
	 * 取消执行
	 */
	public void cancel()
	{
		// The executor is only cancelled if isValid has already assigned it.
		mCanceled = true;
		if ( mExecutor != null )
			mExecutor.cancel();
	}

	public boolean isValid() {
		
		if ( TextUtils.isEmpty( mDomain ) || TextUtils.isEmpty( mIntent ) )
			return false;
		
		// Every call looks the executor up again and overwrites mExecutor.
		mExecutor = RequestExecutor.getInstance().getIntentExecutor( this );
		LogUtil.e( TAG , "isVaild executor = " + mExecutor );
		return mExecutor != null && mExecutor.isValid();
	}
	
	public boolean hasIntentObj() {
		
		if ( mObj == null || mObj.length() <= 0 )
			return false;
		else
			return true;
	}
	
	public boolean isCanceled()
	{
		return mCanceled;
	}
	
	public String getIntentText()
	{
		if ( mExecutor != null && mExecutor.isValid() )
			return mExecutor.getIntentText();
		return null;
	}
	
	public void setRound2Params( Object o )
	{
		mRound2Param = o;
	}
	
	public void postResponse( Response response )
	{
		//只发送一次
		if ( mHasResponsed == false ) {
			mHasResponsed = true;
			mListener.onResponse( this , response );
		}
	}
	
	@Override
	public boolean equals( Object o )
	{
		if ( o instanceof Request ) {
			Request r = ( Request )o;
			// Two requests are equal only if they share a UUID; any other object is compared by
			// identity.
			return r.mUid.equals( mUid );
		}
		else
			return super.equals( o );
	}
	
}
