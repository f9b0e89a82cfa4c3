package pelvoria.shenzhou;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullServerParser
{
	public static final String[][] accountTags =
	{
		//       TagName  index
		{ "account", "0" }, { "password", "1" }, { "serverid", "2" },
		{ "rolename", "3" }, { "recordpassword", "4" }, { "passpart", "5" } };

	public static final String[][] roleTags = {
			//       TagName  index
			{ "account", "0" }, { "server", "1" }, { "role", "2" },
			{ "rolename", "6" }, { "roleset", "3" }, { "rolefightset", "4" },
			{ "skill", "5" }, { "mapskill", "7" } };
	
	public static int accountTagIndex(String tagName)
	{
		int iRet = -1;
		for (int i = 0; i < accountTags.length; i++)
		{
			if (tagName.equals(accountTags[i][0]))
			{
				iRet = Integer.parseInt(accountTags[i][1]);
			}
		}
		return iRet;
	}

	public static String xmlFileName(byte fileType, String roleId)
	{
		switch (fileType)
		{
			case 0:
				roleId = "SZ_accounts.xml";
				break;
			case 1:
				roleId = "SZ_" + roleId + ".xml";
				break;
			default:
				roleId = "";
				break;
		}
		Log.e("xmlName", roleId);
		return roleId;
	}

	public static List loadAccounts(Context app)
	{
		return parseAccounts(PullServerParser.xmlFileName((byte) 0, null), app);
	}

	public static List parseAccounts(String fileName, Context app)
	{
		List accounts = new ArrayList();
		fileName = app.getFilesDir().getAbsolutePath() + "/" + fileName;
		File file = new File(fileName);

		if (file.exists())
		{
			XmlPullParser pullParser = Xml.newPullParser();
			FileInputStream in = null;

			try
			{
				Account account = null;
				in = new FileInputStream(file);
				pullParser.setInput(in, "utf-8");
				int event = pullParser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT)
				{
					Log.e("tag", event + "");
					switch (event)
					{
						case XmlPullParser.START_DOCUMENT:
							// 这里我们不需要做任何事情
							break;
						case XmlPullParser.START_TAG:
							String tagName = pullParser.getName().toLowerCase()
									.trim();
							switch (accountTagIndex(tagName))
							{
								case 0:
									account = new Account();
									account.setUserName(pullParser
											.getAttributeValue(0));
									break;
								case 1:
									if (account == null)
									{
										break; // 帐户尚未创建
									}
									account.setPassword(pullParser.nextText());
									if (Build.VERSION.SDK_INT < 7)
									{
										// 低版本系统额外移动到下一个标签
										if (pullParser.getEventType() != XmlPullParser.END_DOCUMENT)
											pullParser.nextTag();
									}

									break;
								case 2:
									if (account == null)
									{
										break;
									}
									account.setToken(pullParser.nextText());
									if (Build.VERSION.SDK_INT < 7)
									{
										if (pullParser.getEventType() != XmlPullParser.END_DOCUMENT)
											pullParser.nextTag();
									}
									break;
								case 3:
									if (account == null)
									{
										break;
									}
									account.setRoleId(pullParser.nextText());
									if (Build.VERSION.SDK_INT < 7)
									{
										if (pullParser.getEventType() != XmlPullParser.END_DOCUMENT)
											pullParser.nextTag();
									}
									break;
								case 4:
									if (account == null)
									{
										break;
									}
									account.setOnline(pullParser.nextText());									
									if (Build.VERSION.SDK_INT < 7)
									{
										if (pullParser.getEventType() != XmlPullParser.END_DOCUMENT)
											pullParser.nextTag();
									}
									break;
								case 5:
									if (account == null)
									{
										break;
									}
									account
										.setLineIndex(pullParser.nextText());								
									if (Build.VERSION.SDK_INT < 7)
									{
										if (pullParser.getEventType() != XmlPullParser.END_DOCUMENT)
											pullParser.nextTag();
									}
									break;
							}
							break;
						case XmlPullParser.END_TAG:
							if (pullParser.getName().equalsIgnoreCase("account")
									&& account != null)
							{
								accounts.add(account);
							}
							break;
					}
					event = pullParser.next();
				}
				in.close();
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			Log.e("count", accounts.size() + "");
		}
		return accounts;
	}

}
