/*
 * Shows a banner image fetched over HTTP and reloads it on a schedule the server chooses. The
 * constructor calls networkaccess, which picks type "c" or "a" by checking whether a stored
 * failure time falls on today, builds the URL and fetches on a background thread. The result comes
 * back through a Handler to AfterNetwork2, which swaps in the bitmap, requests a redraw through
 * hanInv and schedules the next fetch through hanReload. A failed "c" fetch records the current
 * time and retries as "a"; a failed "a" fetch sends sAd to the caller's handler and ends the view.
 * Once isEnd is set, fetching, drawing and the handlers do nothing.
 */
package com.eltarex.android.eduapp22;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EltarexAdNetWork extends View {
	/**
	 * View size from onSizeChanged; onDraw stretches the bitmap to this rectangle.
	 */
	private int W,H;
	/**
	 * Current banner; the previous one is recycled when a new one arrives.
	 */
	private Bitmap bAdBmp = null;
	private Handler han,hanReload,hanInv;
	private Context con;
	/**
	 * Arg1 and Arg2 fill the first two slots of both URL templates, Type is set on each fetch, and
	 * sAd is handed back to han on final failure.
	 */
	private String sAd,Arg1,Arg2,Type;
	private boolean isEnd;
	private boolean isSizeOk;
	/**
	 * Third URL slot: starts at 1 and rises by one per reload; a commercial failure sets it to 0,
	 * so the retry sends 1.
	 */
	private int count;
	boolean isCommercial;
	public EltarexAdNetWork(Context _con,Handler _han,String _sAd,String _Arg1,String _Arg2){
		super(_con);
		MyLog("[cons] start");
		con = _con;
		han = _han;
		sAd = _sAd;
		Arg1 = _Arg1;
		Arg2 = _Arg2;
		isEnd = false;
		isCommercial = true;
		W = H = 0;
		isSizeOk = false;
		count = 1;
		// Each message bumps count and starts a new fetch; it comes from a delayed reload or a
		// commercial failure.
		hanReload = new Handler(){
			@Override
			public void dispatchMessage(Message msg){
				super.dispatchMessage(msg);
				if(isEnd==false){
					count = count + 1;
					MyLog("[hanReload] OK! count="+count);
					networkaccess();
				}
				else{
					// nothing
				}
			}
		};
		// Redraws on this handler's thread, which lets inv be called with or without a delay.
		hanInv = new Handler(){
			@Override
			public void dispatchMessage(Message msg){
				super.dispatchMessage(msg);
				if(isEnd==false){
					MyLog("[hanInv] OK!");
					invalidate();
				}
				else{
					// nothing
				}
			}
		};
		// The first fetch starts before the view has a size; onDraw waits for the size.
		networkaccess();
	}
	/**
	 * A fetch already running still finishes, but AfterNetwork2 then drops its result.
	 */
	public void MyDestroy(){
		isEnd = true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog("[OnTouchEvent] Touch!");
		// Returning true for every action keeps the gesture's later events coming here; only
		// ACTION_DOWN opens the redirect, with the same count and Type as the last image request.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:		
			Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(
					String.format(EltarexAdDefUnity.EltarexAdNetwork_URLRD, Arg1,Arg2,count,Type)
					));
 			con.startActivity(it);
		default:
			break;
		}
		return true;
	}
	/**
	 * Callers still build their message strings even when logging is off.
	 */
	public static void MyLog(String s) {
		if(EltarexAdDefUnity.isLogAANW){
			Log.d("EltarexAdNetWork",s);
		}
		else{
			// nothing
		}
	}
	public void networkaccess(){
		if(isEnd==false){
			// 0 is the default and means no failure time has been stored.
			long la = getPreference(con,"PreferATCADNWccheckTime",0);
			if(la==0){
				isCommercial = true;
				MyLog("[networkaccess] Preference is 0!");
			}
			else{
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(new Date(la));
				Calendar cal2 = Calendar.getInstance();
				MyLog("[networkaccess] YMD check! now=("+cal2.get(Calendar.YEAR)+"/"+(1+cal2.get(Calendar.MONTH))+"/"+cal2.get(Calendar.DAY_OF_MONTH)+")");
				MyLog("[networkaccess] YMD check! pre=("+cal1.get(Calendar.YEAR)+"/"+(1+cal1.get(Calendar.MONTH))+"/"+cal1.get(Calendar.DAY_OF_MONTH)+")");
				// Compares calendar dates in the default time zone, not a 24-hour span: a failure
				// stored at 23:50 and a fetch at 00:10 the next day are Not EQUAL, so the type
				// goes back to "c".
				if(cal1.get(Calendar.YEAR)==cal2.get(Calendar.YEAR) &&
				   cal1.get(Calendar.MONTH)==cal2.get(Calendar.MONTH) &&
				   cal1.get(Calendar.DAY_OF_MONTH)==cal2.get(Calendar.DAY_OF_MONTH)
						){
					isCommercial = false;
					MyLog("[networkaccess] EQUAL!");
				}
				else{
					MyLog("[networkaccess] Not EQUAL!");
					isCommercial = true;
				}
			}
			Type = isCommercial?"c":"a";
			MyLog("[networkaccess] start URL="+String.format(EltarexAdDefUnity.EltarexAdNetwork_URL, Arg1,Arg2,count,Type));
			// The result Handler binds to the looper of the thread calling networkaccess, so
			// AfterNetwork2 runs there.
			NetWorkAccess2(String.format(EltarexAdDefUnity.EltarexAdNetwork_URL, Arg1,Arg2,count,Type),
			new Handler(){
				@Override
				public void handleMessage(Message msg){
					AfterNetwork2((Bitmap)msg.obj,msg.what);
				}
			});
		}
		else{
			// nothing
		}
	}
	/**
	 * sec is the X-SECOND header value, or -1 when the header is absent or the request failed.
	 */
	public void AfterNetwork2(Bitmap bmp,int sec){
		if(isEnd==false){
			MyLog("[AfterNetwork2] start bmp="+bmp+", sec="+sec);
			// A decoded bitmap without an X-SECOND header still leaves sec at -1 and takes this
			// failure path.
			if(bmp==null || sec==-1){
				// 取得失敗：商用枠なら当日の時刻を記録して再取得、そうでなければ呼び出し元へ返す
				if(isCommercial==true){
					// Storing now makes the next networkaccess see today's date and switch to type
					// "a".
					putPreference(con, "PreferATCADNWccheckTime", System.currentTimeMillis());
					count = 0;
					hanReload.sendEmptyMessage(0);
				}
				else{
					// The message carries only sAd in obj; after this nothing more is fetched or
					// drawn.
					Message msg = new Message();
					msg.obj = sAd;
					han.sendMessage(msg);
					isEnd = true;
				}
			}
			else{
				if(bAdBmp!=null){
					bAdBmp.recycle();
					bAdBmp = null;
				}
				bAdBmp = bmp;
				inv(0);
				// X-SECOND 0 shows this banner with no reload; X-SECOND 30 schedules the next
				// fetch after 30000 ms.
				if(sec==0){
					// nothing
				}
				else{
					hanReload.sendEmptyMessageDelayed(0,sec*1000);
				}
			}
		}
		else{
			// nothing
		}
	}
	public void inv(long ms){
		if(isEnd==false){
			MyLog("[inv] start ms="+ms);
			if(ms==0)hanInv.sendEmptyMessage(0);
			else hanInv.sendEmptyMessageDelayed(0,ms);
		}
		else{
			// nothing
		}
	}
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh){
		MyLog("[onSizeChanged] w,h=("+w+","+h+")");
		super.onSizeChanged(w, h, oldw, oldh);
		W = w;
		H = h;
		isSizeOk = true;
	}
	@Override
	protected void onDraw(Canvas c){
		MyLog("[onDraw] start");
		super.onDraw(c);
		if(isEnd==false){
			c.drawColor(Color.rgb(255, 255, 255)); // 白クリア
			if(bAdBmp==null){
				MyLog("[onDraw] bmp is null");
			}
			else{
				// With a bitmap but no size yet, the redraw is retried every 3 seconds until
				// onSizeChanged has run.
				if(isSizeOk==false){
					MyLog("[onDraw] size get before...");
					inv(3000); // 3秒後に再描画
				}
				else{
					// The whole bitmap is scaled to fill the view, and the aspect ratio is not
					// kept.
					c.drawBitmap(bAdBmp, new Rect(0, 0, bAdBmp.getWidth(), bAdBmp.getHeight()), // 切り出し場所
										 new Rect(0, 0, W, H), // 表示場所・大きさ
										 null);
				}
			}
		}
		else{
			// nothing
		}
	}
	//------------------------------------------------------------------------------------
	public void NetWorkAccess2(
			final String _url,
			final Handler _hand // Return is (what=sec,obj=bmp)
			){
		// A new thread for each fetch; it always posts a result, with bmp null and sec -1 when
		// nothing usable arrived.
		Thread th = new Thread(new Runnable(){
			public void run(){
				Bitmap bmp = null;
				int sec = -1;
				HttpClient cli = null;
				try{
					cli = new DefaultHttpClient();
					HttpParams cliparam = cli.getParams();
					// Connection and read timeouts are both 10 seconds.
					HttpConnectionParams.setConnectionTimeout(cliparam, 10000);
					HttpConnectionParams.setSoTimeout(cliparam, 10000);
					HttpGet method = new HttpGet(	_url);
					method.setHeader("Connection", "Keep-Alive");
					HttpResponse res = cli.execute(method);
					MyLog("Response code="+res.getStatusLine().getStatusCode());
					// Any status other than 200 is thrown into the catch, so it ends like a
					// network error.
					if(res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						MyLog("Response header　__________");
						Header[] headers = res.getAllHeaders();
						boolean isBmpOn = false;
						for(Header header : headers){
							MyLog("  "+header.getName()+":"+header.getValue());
							// If the header repeats, the last value wins; a non-numeric value
							// throws into the catch and leaves bmp null.
							if(header.getName().equals("X-SECOND")){
								sec = Integer.parseInt(header.getValue());
								MyLog("  Seek! sec="+sec);
							}
							if(header.getName().equals("X-BMPON")){
								isBmpOn = true;
							}
						}
						MyLog("  Content Length="+res.getEntity().getContentLength()+", isBmpOn="+isBmpOn);
						// The body is decoded only when an X-BMPON header is present, whatever its
						// value; decodeStream returns null for undecodable data.
						if(isBmpOn){
							bmp = BitmapFactory.decodeStream(res.getEntity().getContent());
						}
					}
					else throw new Exception("StatusCode!=200"); 
				}
				catch(Exception e){
					MyLog("*** Response Exception! err="+e.toString());
					e.printStackTrace();
				}
				finally{
					// Closes the connection, and with it any unread response content.
					if(cli!=null)cli.getConnectionManager().shutdown();
				}
				// This runs after the finally block, so a result is sent for success and for every
				// caught exception.
				Message msg = new Message();
				msg.obj = bmp;
				msg.what = sec;
				_hand.sendMessage(msg);
			}
		});
		th.start();
	}
	//-------------------------------------------------------------------
    public long getPreference(Context con,String name,long Def) {
        // The app-wide default preferences hold the failure time, so every instance shares it and
        // it survives restarts.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(con.getApplicationContext()).
        		getLong(name,Def);
    }
    public void putPreference(Context con,String name,long val) {
        // commit writes synchronously on the calling thread.
        android.preference.PreferenceManager.getDefaultSharedPreferences(con.getApplicationContext()).
        	edit().putLong(name,val).commit();
    }
}
