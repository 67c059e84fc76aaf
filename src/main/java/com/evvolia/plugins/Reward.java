/*
 * Asks a reward server, on a background thread, what reward is owed for a given id in this game,
 * and forwards that number to Unity as a REWARD message. The form-encoded body carries the id and
 * CustomActivity's GAMEID, so CustomActivity.Instance must already exist. Only the first line of
 * the reply is read, and it is parsed as an int.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Reward 
{
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";

	// 보상받기
	public static void checkReward(final Activity activity, final String uuid)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				HttpURLConnection connection = null;

				try 
				{
					String strUuid = URLEncoder.encode(uuid, "UTF-8");
					String strGameid = URLEncoder.encode(CustomActivity.Instance.GAMEID, "UTF-8");

					String strRequestBody = "idx=" + strUuid + "&gameid=" + strGameid;

					URL url = new URL("https://reward.example:33364/GameData/GameReward.aspx");
					connection = (HttpURLConnection)url.openConnection();
					// Five-second limits on connecting and reading keep a stalled server from
					// holding this thread, and a timeout ends in the catch below.
					connection.setConnectTimeout(5000);			
					connection.setReadTimeout(5000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setDefaultUseCaches(false);
					DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
					wr.write(strRequestBody.getBytes("UTF-8"));
					wr.flush();

					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					String strResponse = in.readLine();
					
					wr.close();
					in.close();
					
					// A missing or non-numeric first line throws here, so Unity receives -1
					// instead. A reply of zero is still sent but shows no toast.
					int nReceived = Integer.parseInt(strResponse);		
					CustomActivity.SendMessageInt(CustomActivity.MESSAGE.REWARD.ordinal(), nReceived);
					
					if (nReceived > 0)
					{
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				catch (Exception e)
				{
					// -1 reports any failure, whether in the network, a timeout, encoding or
					// parsing.
					CustomActivity.SendMessageInt(CustomActivity.MESSAGE.REWARD.ordinal(), -1);		
				}
				finally
				{
					if (connection != null)
						connection.disconnect();
				}
			}
		}).start();
	}
}
