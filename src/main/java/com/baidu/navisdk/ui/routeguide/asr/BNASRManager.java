/*
 * Runs one voice-command session during route guidance. onStart asks the registered listener to
 * start recording and pauses TTS. parseRecognizeResult turns recognizer text into a Request and
 * places valid ones on a one-slot queue, which is handed with a main-looper handler to a
 * RequestDispatcher started by init. Each Request answers through mResponseListener, which resumes
 * TTS, stores the answer as mLastResponse, updates the ASR view, finishes the request, notifies
 * the external listener and clears mStarted. While mLastResponse has an unexpired round 2, yes/no
 * commands act on it and getConfigParams merges its parameters.
 */
package com.baidu.navisdk.ui.routeguide.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.asr.Response.RetState;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 语音控制管理类
 */
public class BNASRManager {
	public static final String TAG = "ASR_MODULE";
	private static BNASRManager sInstance;
	
	//执行handler 命令
	public static final int MSG_WHAT_EXEC = 1;
	public static final int MSG_WHAT_CHECK = 2;
	
	//识别错误码
	public static final int ASR_ERROR_CODE_NOSPEECH = 0;
	public static final int ASR_ERROR_CODE_NETWORK = 1;
	public static final int ASR_ERROR_CODE_RECOGINZIE = 2;
	public static final int ASR_ERROR_CODE_OTHER = 3;
	
	//ASR 语音状态
	public static final int ASR_STATUS_IDLE = 1;
	public static final int ASR_STATUS_RECORDING_START = 2;
	public static final int ASR_STATUS_SPEECH_START = 4;
	public static final int ASR_STATUS_SPEECH_END = 8;
	public static final int ASR_STATUS_PARSE_FINISH = 0x10;
	public static final int ASR_STATUS_SPEECH_UPDATE = 0x20;
	public static final int ASR_STATUS_EXECUTE = 0x40;
	public static final int ASR_STATUS_UNSUPPORT = 0x80;
	
	//无输入语音帮助文字前缀
	private static final String NOSPEECH_HELP_PREFIX = "您可以尝试说";
	
	private static final String NOSPEECH_HELP_YESNO = "是或不是";
	
	//无输入语音帮助指令
	public static final String[] HELP_TIPS = { "附近的加油站" , "前方堵不堵" , "还有多远" , "还有多久" };
	
	public static final String ASR_CMD_NAVI_DEST_PARK = "dest_park";
	
	public static final String ASR_TIPS_DEST_PARK = "是否直接导航到停车场，请用语音回答是或否";
	
	/**
	 * Capacity is one, so add() throws IllegalStateException if a request is still waiting in the
	 * queue.
	 */
	private LinkedBlockingQueue<Request> mQueue = new LinkedBlockingQueue<Request>( 1 );
	private RequestDispatcher mDispatcher;
	private Response mLastResponse = null;
	private IBNASRListener mAsrListener = null;
	/**
	 * True from a successful onStart until a response, error or cancel; it blocks a second start
	 * and gates TTS resume in onCancel and error.
	 */
	private boolean mStarted;
	
	/**
	 * Every answer passes through here, so TTS output is resumed first whatever the state.
	 */
	private Response.Listener mResponseListener = new Response.Listener() {
			
		@Override
		public void onResponse( Request request , Response response ) {
			//恢复声音播放
			RetState state = response.getResponseState();
			TTSPlayerControl.resumeVoiceTTSOutput();
			LogUtil.e( TAG , "asr resume voice tts" );
			LogUtil.e( TAG , "asr onResponse state " + state.toString() );
			// Any state replaces the stored response, including CANCEL and FAIL, so an earlier
			// round-2 context is dropped unless the new response carries one.
			mLastResponse = response;
			
			switch ( state ) {
			case UNSUPPORT:
				updateASRStatus( ASR_STATUS_UNSUPPORT , response.getResponseSpeech() );
				break;
				
			case CANCEL:
				break;
				
			case FAIL:
				updateASRStatus( ASR_STATUS_UNSUPPORT , response.getResponseSpeech() );
				break;
				
			case TIMEOUT:
				updateASRStatus( ASR_STATUS_UNSUPPORT , response.getResponseSpeech() );
				break;
				
			// NOSPEECH never reaches this switch from requests; only SUCCESS closes and resets the
			// ASR view, and the failure states show their speech text.
			case SUCCESS:
				RGMapModeViewController.getInstance().dismissAsrDialog();
				RGMapModeViewController.getInstance().resetAsrView();

				break;
				
			default:
				break;
			}
			
			// The dispatcher is told the request is done before the external listener sees the
			// response.
			finishRequest( request );
						
			if ( mAsrListener != null )
				mAsrListener.onResponse( response );
			mStarted = false;
		}
	};
	
	/**
	 * Bound to the main looper, so intent execution and timeouts run on the UI thread.
	 */
	private Handler mHandler = new Handler( Looper.getMainLooper() )
	{
		@Override
		public void handleMessage( Message msg ) {
			Request r = ( Request )msg.obj;
			
			switch ( msg.what ) {
			case MSG_WHAT_EXEC:
				r.mExecutor.executeIntent();
				break;
				
			// The timeout only has an effect if nothing has answered yet, because
			// Request.postResponse delivers at most once.
			case MSG_WHAT_CHECK:
				r.postResponse( new Response( RetState.TIMEOUT , Response.RESONSE_SPEECH_TIMEOUT ) );
				break;
			}
		}
		
	};

	/**
	 * Lazy singleton, created under the class lock on first use.
	 */
	public static BNASRManager getInstance() {
		if ( sInstance == null ) {
			synchronized ( BNASRManager.class ) {
				if ( sInstance == null ) {
					sInstance = new BNASRManager();
				}
			}
		}
		
		return sInstance;
	}
	
	public BNASRManager() {
	}
	
	/**
	 * Repeated calls do nothing while a dispatcher exists.
	 */
	public void init()
	{
		if ( mDispatcher == null ) {
			mDispatcher = new RequestDispatcher( mQueue , mHandler );
			mDispatcher.start();
		}
	}
	
	public void dispose()
	{
		if ( mDispatcher != null && mDispatcher.isAlive() )
			mDispatcher.quit();
		
		// Clearing the reference lets a later init start a fresh dispatcher.
		mDispatcher = null;
	}
	
	/**
	 * 更新asr view状态
	 * @param status
	 * @param text
	 */
	public void updateASRStatus( int status , String text ) {
		RGMapModeViewController.getInstance().updateASRViewStatus( status , text );
	}
	
	/**
	 * 更新音量动画
	 * @param v
	 */
	public void updateDBLevelMeter( long v ) {
		RGMapModeViewController.getInstance().updateDBLevelMeter( v );
	}
	
	/**
	 * 处理asr结果解析返回
	 * @param text
	 */
	public void parseRecognizeResult( String text )
	{
		// The constructor parses the JSON, and nothing is executed until isValid picks an executor
		// below.
		Request r = new Request( text , mResponseListener );
		
		if ( LogUtil.LOGGABLE ) {
			Context context = BNaviModuleManager.getContext();
			StringBuilder sb = new StringBuilder( 128 );
			sb.append( "rawText:" ).append( r.mRawText );
			sb.append( " domain:" ).append( r.mDomain );
			sb.append( " intent:" ).append( r.mIntent );
			sb.append( " objs:" ).append( null != r.mObj ? r.mObj.toString() : "null" );
			TipTool.onCreateToastDialog( context , sb.toString() );
		}
		
		// isValid also assigns r.mExecutor, which every branch below depends on. An UNSUPPORT
		// answer here runs the response listener on the calling thread.
		if ( !r.isValid() ) {
			//语音指令不支持
			r.postResponse( new Response( RetState.UNSUPPORT , Response.RESONSE_SPEECH_UNSUPPORT ) );
		}
		else
		{
			//round2指令执行
			if ( r.mExecutor.isConfirmCmd() ) {
				
				LogUtil.e( TAG , "asr parse round2 response : " + mLastResponse );
				//指令是否过期
				if ( mLastResponse == null || mLastResponse.hasRound2() == false 
						|| mLastResponse.isExpired() )
					r.postResponse( new Response( RetState.UNSUPPORT , Response.RESONSE_SPEECH_UNSUPPORT ) );
				
				else {
					//round2指定语意理解
					if ( r.mExecutor.getConfirmResult() ) {
						// On "yes" the previous response travels with the request, so the executor
						// can reuse its command and value, such as the parking point set in
						// asrNaviToPark.
						r.setRound2Params( mLastResponse );
						mQueue.add( r );
						
						updateASRStatus( ASR_STATUS_EXECUTE , r.getIntentText() );
					} else {
						//结束asr
						updateASRStatus( ASR_STATUS_UNSUPPORT , null );
						r.postResponse( new Response( RetState.CANCEL , Response.RESONSE_SPEECH_CANCEL ) );
					}
				}
			} else {
				//放入queue执行
				LogUtil.e( TAG , "asr add request to queue :" + r );
				mQueue.add( r );
				
				updateASRStatus( ASR_STATUS_EXECUTE , r.getIntentText() );
			}
		}
	}
	
		
	public void setASRListener( IBNASRListener l )
	{
		mAsrListener = l;
	}
	
	/**
	 * 开始录音,外部录音机会启动
	 * @return
	 */
	public boolean onStart()
	{
		boolean started = false;
		
		// Refuses to start twice or without a listener; mStarted takes the listener's own result.
		if ( !mStarted && mAsrListener != null ) {
			mStarted = mAsrListener.onStart();
			
			if ( mStarted ) {
				//暂停声音播放
				TTSPlayerControl.stopVoiceTTSOutput();
				TTSPlayerControl.pauseVoiceTTSOutput();
				LogUtil.e( TAG , "asr pause voice tts of start asr " );
			} else {
				//播放错误提示
				LogUtil.e( TAG , "asr start fail" );
				
				// A failed start is reported as a network error when no network is available,
				// otherwise as a general error.
				if ( !NetworkUtils.isNetworkAvailable( BNaviModuleManager.getContext() ) )
					error( ASR_ERROR_CODE_NETWORK );
				else 
					error( ASR_ERROR_CODE_OTHER );
			}
			
			started = mStarted;
		}
		
		return started;
	}
	
	public void onStop()
	{
		if ( mAsrListener != null )
			mAsrListener.onStop();
	}
	
	/**
	 * 取消asr流程
	 */
	public void onCancel()
	{
		// Only a running session is cancelled: the recorder through the listener, then the
		// dispatcher, then TTS is resumed.
		if ( mStarted ) {
			if ( mAsrListener != null )
				mAsrListener.onCancel();
			
			if ( mDispatcher != null )
				mDispatcher.cancel();
			
			LogUtil.e( TAG , "asr cancel resume voice tts " );
			//恢复声音播放
			TTSPlayerControl.resumeVoiceTTSOutput();
			
			mStarted = false;
		}
	}
	
	public boolean hasStarted()
	{
		return mStarted;
	}
	
	public void finishRequest( Request r )
	{
		if ( mDispatcher != null )
			mDispatcher.finish( r );
	}
	
	/**
	 * 处理异常
	 * @param code
	 */
	public void error( int code )
	{
		LogUtil.e( TAG , "asr error : " + code );
		
		//恢复声音播放
		if ( mStarted ) {
			TTSPlayerControl.resumeVoiceTTSOutput();
			LogUtil.e( TAG , "asr error to resume voice tts" );
		}
		
		String reason = null;
		
		switch ( code ) {
		case ASR_ERROR_CODE_NOSPEECH:
			reason = BNStyleManager.getString( R.string.nsdk_string_rg_asr_error_nospeech );
			if ( mAsrListener != null ) {
				// A no-speech error sends a help hint straight to the external listener without
				// going through a Request.
				Response r = new Response( RetState.NOSPEECH , getHelpTipsText() );
				mAsrListener.onResponse( r );
			}
			break;
			
		case ASR_ERROR_CODE_NETWORK:
			reason = BNStyleManager.getString( R.string.nsdk_string_rg_asr_error_network );
			break;
			
		case ASR_ERROR_CODE_RECOGINZIE:
			reason = BNStyleManager.getString( R.string.nsdk_string_rg_asr_error_recognize );
			break;
			
		case ASR_ERROR_CODE_OTHER:
			reason = BNStyleManager.getString( R.string.nsdk_string_rg_asr_error_other );
			break;
		}
		
		LogUtil.e( TAG , "asr error reason : " + reason );
		updateASRStatus( ASR_STATUS_UNSUPPORT , reason );
		mStarted = false;
	}
	
	/**
	 * Builds a flat JSON-style string from three fixed keys and the unexpired round-2 parameters,
	 * which are added last and so replace fixed keys of the same name. With city id 7 and no round
	 * 2 the result holds "server":"lbs_parser", "prev_domain":"lbs_navigate" and "city_id":"7" in
	 * HashMap order.
	 */
	public String getConfigParams()
	{
		int cityId = GeoLocateModel.getInstance().getCurrentDistrict().mCityId;
		HashMap< String , String > pparams = null;
		
		if ( mLastResponse != null && mLastResponse.hasRound2() && mLastResponse.isExpired() == false ) {
			pparams = mLastResponse.getRound2ConfigParams();
		}
		
		HashMap< String , String > params = new HashMap< String , String >();
		
		params.put( "server" , "lbs_parser" );
		params.put( "prev_domain" , "lbs_navigate" );
		params.put( "city_id" , String.valueOf( cityId ) );
		if ( pparams != null && pparams.isEmpty() == false )
			params.putAll( pparams );
		
		StringBuilder sb = new StringBuilder();
		sb.append( "{" );
		
		for ( Map.Entry< String , String > entries : params.entrySet() ) {
			sb.append( "\"" ).append( entries.getKey() ).append( "\"" ).append( ":" );
			sb.append( "\"" ).append( entries.getValue() ).append( "\"" ).append( "," );
		}
		
		// The map always holds at least three entries, so the last character is always a trailing
		// comma, which is turned into the closing brace.
		sb.setCharAt( sb.length() - 1 , '}' );
		
		LogUtil.e( TAG , "asr config params : " + sb.toString() );
		
		return sb.toString();
	}
	
	/**
	 * The ASR view is opened for the confirm round only when navigation is not running in the
	 * background.
	 */
	public void startAsrRound2()
	{
		LogUtil.e( TAG , "asr start asr view round2 " );
		if ( !BNavigator.getInstance().isBackgroundNavi() ) {
			RGMapModeViewController.getInstance().startASRView();
		}
	}
	
	/**
	 * Cancels any session and forgets the round-2 context, so a later yes/no is answered as
	 * unsupported.
	 */
	public void asrGoBackground()
	{
		onCancel();
		mLastResponse = null;
		RGMapModeViewController.getInstance().dismissAsrDialog();
		RGMapModeViewController.getInstance().resetAsrView();
	}
	
	/**
	 * 封装asr response输出给停车场导航
	 * @param tips
	 * @param park
	 */
	public void asrNaviToPark( String tips , GeoPoint park )
	{
		// Does nothing while a session is running, so an ongoing dialogue is not replaced.
		if ( mStarted ) {
			LogUtil.e( TAG , "asr navi to park , but asr is running, abort" );
			return;
		}
		
		// Builds a SUCCESS response with round 2 and the dest_park command. With no timeout set, a
		// "yes" is accepted for 60 seconds from this moment.
		Response r = new Response( RetState.SUCCESS , tips + "," + ASR_TIPS_DEST_PARK );
		r.setHasRound2( true );
		r.setResponseValue( ASR_CMD_NAVI_DEST_PARK , park );
		mLastResponse = r;
		
		if ( mAsrListener != null )
			mAsrListener.onResponse( r );
	}
	
	/**
	 * Inside an unexpired round 2 the hint asks for yes or no; otherwise it picks a random tip.
	 * For example, nextInt() giving 10 yields 10 % 4 = 2, the third tip.
	 */
	private String getHelpTipsText()
	{
		boolean isConfirm = mLastResponse != null && mLastResponse.hasRound2() 
				&& mLastResponse.isExpired() == false;
		
		if ( isConfirm ) {
			return NOSPEECH_HELP_PREFIX + NOSPEECH_HELP_YESNO;
		} else {
			Random r = new Random();
			int len = HELP_TIPS.length;
			int index = Math.abs( r.nextInt() ) % len;
			return NOSPEECH_HELP_PREFIX + HELP_TIPS[ index ];
		}
	}
}
