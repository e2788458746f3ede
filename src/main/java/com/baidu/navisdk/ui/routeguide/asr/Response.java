/*
 * Result of one voice command: a state, speech text for the view, an optional command with its
 * value, and round-2 confirm data. The creation time is recorded so isExpired can bound how long a
 * round-2 confirm stays usable; the manager reads these values when deciding on confirm commands
 * and building config parameters.
 */
package com.baidu.navisdk.ui.routeguide.asr;

import java.util.HashMap;

/**
 * asr 指令结果
 */
public class Response {
	public static final String RESONSE_SPEECH_UNSUPPORT = "暂不支持该查询";
	public static final String RESONSE_SPEECH_CANCEL = "已取消";
	public static final String RESONSE_SPEECH_TIMEOUT = "指令执行失败,请重试";
	
	/**
	 * Expiry window in milliseconds, used when no timeout was set.
	 */
	private static final int DEFAULT_TIME_OUT = 60 * 1000;
	private Object mResponseObj;
	private String mCmd;
	private RetState mState;
	private String mSpeech;
	/**
	 * Creation time in milliseconds since the epoch, the start of the expiry window.
	 */
	private long mLlt;
	private boolean mHasRound2;
	private long mTimeoutMills;
	/**
	 * Extra key/value pairs that the manager merges into the recognizer config while round 2 is
	 * live.
	 */
	private HashMap< String , String > mConfigParams;
	
	public Response( RetState state , String speech ) {
		mState = state;
		mSpeech = speech;
		mLlt = System.currentTimeMillis();
	}
	
	public String getResponseSpeech()
	{
		return mSpeech;
	}
	
	/**
	 * 设置返回结果对象
	 * @param cmd 命令
	 * @param value 返回结果
	 */
	public void setResponseValue( String cmd , Object value )
	{
		mResponseObj = value;
		mCmd = cmd;
	}
	
	public Object getResponseValue()
	{
		return mResponseObj;
	}
	
	public String getResponseCmd()
	{
		return mCmd;
	}
	
	public RetState getResponseState()
	{
		return mState;
	}
	
	/**
	 * 设置是否有round2 确认指令
	 * @param hasRound2
	 */
	public void setHasRound2( boolean hasRound2 )
	{
		mHasRound2 = hasRound2;
	}
	
	/**
	 * 是否有确认指令
	 * @return
	 */
	public boolean hasRound2()
	{
		return mHasRound2;
	}
	
	/**
	 * 设置asr确认指令超时时间
	 * @param millis
	 */
	public void setTimeoutMils( long millis )
	{
		mTimeoutMills = millis;
	}
	
	
	/**
	 * round2 指令是否过期
	 * @return
	 */
	public boolean isExpired()
	{
		// A timeout of zero falls back to 60 seconds. For example, created at t=1000 with
		// setTimeoutMils(5000), it becomes expired once the clock passes 6000; at exactly 6000 it
		// is not yet expired.
		boolean expired = true;
		if ( mTimeoutMills == 0 )
			expired = mLlt + DEFAULT_TIME_OUT < System.currentTimeMillis();
		else
			expired = mLlt + mTimeoutMills < System.currentTimeMillis();
		return expired;
	}
	
	/**
	 * 返回配置参数
	 * @return
	 */
	public HashMap< String , String > getRound2ConfigParams()
	{
		return mConfigParams;
	}
	
	/**
	 * 设置round2配置参数
	 * @param params
	 */
	public void setRound2ConfigParams( HashMap< String , String > params )
	{
		mConfigParams = params;
	}
	
	public interface Listener {
		public void onResponse( Request r , Response response );
	}
	
	/**
	 * 返回状态
	 */
	public enum RetState {
		SUCCESS ,
		FAIL ,
		CANCEL ,
		UNSUPPORT ,
		TIMEOUT ,
		NOSPEECH
	}
	
}
