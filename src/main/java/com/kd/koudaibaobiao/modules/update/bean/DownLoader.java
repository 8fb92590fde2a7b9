/*
 * Downloads one file on an AsyncTask worker into external storage under /kdlc/download, naming it
 * after the URL's last path segment plus ".apk". Every status goes to the caller's Handler as a
 * message whose what is MainActivity.NOTIFICATION_PROGRESS. arg1 holds a percentage, or
 * EXCEPTION_CODE with a status text in obj, or 100 with the saved path on success. Success is
 * decided by comparing the bytes written with the server's content-length. stopDownload clears a
 * volatile flag that the copy loop checks, after which the partial file is deleted.
 */
package com.kd.koudaibaobiao.modules.update.bean;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.util.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 运行线程【从远程服务器端下载APK文件】
 */
public class DownLoader extends AsyncTask< String, Integer, String >{
	/**文件本地路径*/
	String fileName;
	/**本地下载目录*/
	private String root;
	/**handler用来通知UI*/
	private Handler handler;
	/**调用方Activity*/
	private Activity activity;
	/**服务器上不存在此文件时显示的信息*/
	private String STATUS_FILE_NOT_EXIST_ON_SERVER = "服务器无文件";
	/**未完成下载任务提示*/
	private String STATUS_NOT_COMPLETED = "文件下载失败";
	/**中断任务*/
	private String STATUS_DOWNLOAD_STOP = "下载暂停";
	/**文件大小*/
	long fileSize = 0;
	/**计数*/
	long count = 0;
	/**缓存下载进度，新进度比该值大3以上时才上报；100 只在文件写完后由 onPostExecute 上报*/
	private volatile int _progress;
	/**异常代码*/
	public static int EXCEPTION_CODE = 10001;
	/**是否继续下载*/
	private volatile boolean continueDownload;
	
	/**
	 * 构造函数
	 * @param activity
	 */
	public DownLoader(Activity activity, Handler handler){
		_progress = 0;
		continueDownload = true;
		this.activity = activity;
		this.root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kdlc/download";
		this.handler = handler;
	}
	
	/**
	 * 下载文件
	 * @param urlStr
	 * @return 保存的文件路径，失败时返回null
	 */
	private String downloadFile(String urlStr){
		String savedPath = null;
		if(!Tool.isBlank(urlStr)){
			
			// This call also sets fileSize from the response headers; a null stream or a zero size
			// means the server gave no usable file.
			InputStream inputStream = getStreamFromURL(urlStr);
			//获取到输入流且文件大小有效
			if( inputStream != null && fileSize != 0 ){
				//以URL最后一段作为文件名
				this.fileName = this.root + "/" + 
						urlStr.split("/")[urlStr.split("/").length - 1];
				// For example, a URL ending in "/pkg/release" is saved as root + "/release.apk".
				this.fileName = this.fileName + ".apk";
				//文件保存到sdcard
				savedPath = saveFileInCard(inputStream, this.fileName);
			}
			else {
				//服务器端无此文件
				Tool.closeStream(inputStream);
				// Sent right away from the worker; onPostExecute still follows with a "download
				// failed" message because the result is null.
				Message m = handler.obtainMessage();
				m.what = MainActivity.NOTIFICATION_PROGRESS;
				m.arg1 = EXCEPTION_CODE;
				m.obj = STATUS_FILE_NOT_EXIST_ON_SERVER;
				handler.sendMessage(m);		
			}		
		}
		
		return savedPath;
	}
	
	/**
	 * 保存文件到SD卡
	 * @param inputStream 输入流
	 * @return 文件路径
	 */
	private String saveFileInCard(InputStream inputStream, String fileName ){
		//建立文件夹
		makeDir( root );
		//建立文件
		File file = new File( fileName );
		// An existing file with the same name is removed so the copy starts from an empty file.
		if( file.exists() ){
			file.delete();
		}
		// onProgressUpdate is called directly on the worker thread here rather than through
		// publishProgress; all it does is post a Handler message.
		byte[] buffer = new byte[1024];
		int len = 0;
		OutputStream outputStream = null;
		try {
			//初始化下载进度
			onProgressUpdate(0);
			outputStream = new FileOutputStream( file );
			// The stop flag is checked after each read, so when stopping, one buffer that was
			// already read may be dropped.
			while( (len = inputStream.read(buffer)) > 0 && continueDownload){
				outputStream.write(buffer, 0, len);
				//更新下载进度
				count += len;
				int new_progress = (int)((100*count)/fileSize);
				// Only jumps of more than 3 points are reported, and never 100: with fileSize
				// 2000, count 100 gives 5 and is reported, then count 160 gives 8, which is only 3
				// above 5 and is skipped.
				if(new_progress - _progress > 3 && new_progress < 100) {
					_progress = new_progress;
					onProgressUpdate(_progress);
				}
			}
			//置下载进度为完成
			_progress = 100;	
			//关闭流
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			//出错时关闭流
			Tool.closeStream(outputStream);
			Tool.closeStream(inputStream);
		}	
		// A stopped or short copy returns null here.
		if( count != fileSize ){
			//下载未完成（包括用户取消下载）
			if(file.exists())
				file.delete();
			return null;
		}
		return fileName;
	}
	
	/**
	 * 根据URL得到输入流
	 * @param urlStr	文件所在服务器位置
	 * @return
	 */
	public InputStream getStreamFromURL(String urlStr) {
		InputStream inputStream = null;
		
		URL myUrl = null;
		
		try {
			myUrl = new URL(urlStr);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// A missing content-length header makes parseLong throw, which is caught; the stream
			// stays null and the caller treats it as no file on the server. A malformed URL leaves
			// myUrl null, so openConnection throws and is caught in the same way.
			fileSize = Long.parseLong(conn.getHeaderField("content-length"));
			inputStream = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * 创建文件夹
	 */
	public boolean makeDir(String dirPath){
		File dir = new File( dirPath );
	
		// True when the directory already exists or was just created.
		return dir.exists() || dir.mkdirs();             
	}

	@Override
	protected String doInBackground(String... urlStr) {
		// Only the first URL argument is used.
		return downloadFile(urlStr[0]);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute(); 
	}
	@Override
	protected void onPostExecute(String result) {
		// A stop request takes precedence over every other outcome. Otherwise a null result or a
		// zero fileSize is reported as a failure, and anything else as 100 with the saved path.
		super.onPostExecute(result);
		//用户在下载过程中（包括下载前）中断下载
		if(!continueDownload){
			//回复handler状态：下载暂停
			Message m = handler.obtainMessage();
			m.what = MainActivity.NOTIFICATION_PROGRESS;
			m.arg1 = EXCEPTION_CODE;
			m.obj = STATUS_DOWNLOAD_STOP;
			handler.sendMessage(m);		
		}else if(Tool.isBlank(result) || fileSize == 0){
			//回复handler状态：下载未完成
			Message m = handler.obtainMessage();
			m.what = MainActivity.NOTIFICATION_PROGRESS;
			m.arg1 = EXCEPTION_CODE;
			m.obj = STATUS_NOT_COMPLETED;
			handler.sendMessage(m);				
		}else {
			//回复handler状态：下载完成
			Message m = handler.obtainMessage();
			m.what = MainActivity.NOTIFICATION_PROGRESS;
			m.arg1 = 100;
			m.obj = fileName;
			handler.sendMessage(m);	
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		//回应handler状态：更新下载进度
		Message m = handler.obtainMessage();
		m.what = MainActivity.NOTIFICATION_PROGRESS;
		m.arg1 = values[0];
		// obj carries the target path chosen in downloadFile.
		m.obj = fileName;
		handler.sendMessage(m);	
		
	}

	/**停止下载文件*/
	public void stopDownload ( ) {
		// May be called from the UI thread while the worker runs; because the flag is volatile,
		// the copy loop sees the change.
		continueDownload = false;
	}
}
