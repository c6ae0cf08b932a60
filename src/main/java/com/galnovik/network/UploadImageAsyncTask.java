/*
 * Runs the whole upload in doInBackground and reports once in onPostExecute: a result model on
 * success, null on any failure. The multipart body is written by hand as a text part holding
 * savePath, then the file bytes streamed in 8 KB chunks, then the closing boundary. The image's
 * size is read from its header first so the result can carry width and height.
 */
package com.galnovik.network;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galnovik.allinterface.UploadImageInterface;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

/**
 * Uploads a local image to the image storage under savePath (multipart fields "path" and
 * "file"); the storage answers {"status":1,"url":...}. The callback runs on the UI thread.
 */
public class UploadImageAsyncTask extends AsyncTask<Void, Void, ImageInfoModle> {
	private static final String UPLOAD_URL = "http://www.autoshop.example/upload";

	private String localPath;
	private String savePath;
	private UploadImageInterface uploadImageInterface;
	/**
	 * Only passed through to the result model.
	 */
	private boolean isFirst;

	public UploadImageAsyncTask(String localPath, String savePath,
			UploadImageInterface uploadImageInterface) {
		// Without the flag, the upload is not marked as first.
		this(localPath, savePath, uploadImageInterface, false);
	}

	public UploadImageAsyncTask(String localPath, String savePath,
			UploadImageInterface uploadImageInterface, boolean isFirst) {
		this.localPath = localPath;
		this.savePath = savePath;
		this.uploadImageInterface = uploadImageInterface;
		this.isFirst = isFirst;
	}

	@Override
	protected ImageInfoModle doInBackground(Void... params) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the size and no pixels, so a large image costs no bitmap memory.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localPath, options);
			// A random UUID as the boundary is very unlikely to appear inside the image bytes.
			String boundary = UUID.randomUUID().toString();
			HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n"
					+ savePath + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.png\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(localPath);
			byte[] buffer = new byte[8192];
			// Copies chunk by chunk until read stops returning data at the end of the file.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The closing boundary ends the body, and the reply is read only after the stream is
			// closed.
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			// The \A delimiter makes Scanner return the whole reply as a single token.
			JSONObject reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			// A missing or different status counts as a failure, the same as an exception.
			if (reply.optInt("status") != 1) {
				return null;
			}
			// url is required; a reply with status 1 but no url throws and also ends as null.
			return new ImageInfoModle(reply.getString("url"), savePath, isFirst,
					options.outWidth, options.outHeight);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ImageInfoModle result) {
		// Runs on the UI thread, so the interface may touch views in either case.
		if (result == null) {
			uploadImageInterface.onUploadFail();
		} else {
			uploadImageInterface.onUploadSuccess(result);
		}
	}
}
