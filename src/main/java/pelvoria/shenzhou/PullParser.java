/*
 * Stores login accounts and per-account role settings as XML files in the app's private files
 * directory, reading them with Android's pull parser and writing them with XmlSerializer. One file
 * holds the list of remembered accounts, and each account also gets its own file that nests
 * servers, roles, skill pairs and map-skill names. While parsing, each start-tag name is
 * lowercased and looked up in a tag table to get a case number, and end tags attach the finished
 * server or role to its parent. The save and load methods read and write shared static login, hero
 * and slot state in other game classes, so they act on whichever account and server are currently
 * selected.
 */
package pelvoria.shenzhou;

import android.os.Build;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PullParser {

	/**
	 * Each row pairs a lowercase element name from the accounts file with the case number that
	 * parseAccounts switches on; the number is kept as a string and parsed on every lookup.
	 */
	public static final String[][] accountTags = { { "account", "0" },
			{ "password", "1" }, { "serverid", "2" }, { "rolename", "3" },
			{ "recordpassword", "4" }, { "passpart", "5" }, { "usejijia", "6" } };

	/**
	 * Same mapping for the per-account role file read by findRole and parseAccount; "skillindexs"
	 * and "mapskillindexs" are not listed, so those wrapper elements fall to the default case and
	 * are skipped.
	 */
	public static final String[][] roleTags = { { "account", "0" },
			{ "server", "1" }, { "role", "2" }, { "rolename", "6" },
			{ "roleset", "3" }, { "rolefightset", "4" }, { "skill", "5" },
			{ "mapskill", "7" } };

	/**
	 * Scans every row without stopping, so a duplicated name would resolve to its last row, and an
	 * unknown name yields -1. The tag must already be lowercase and trimmed, as the parsers make
	 * it, because equals is case-sensitive.
	 */
	public static int indexOfAccountTag(String tag) {
		int index = -1;
		for (int i = 0; i < accountTags.length; i++) {
			if (!tag.equals(accountTags[i][0]))
				continue;
			index = Integer.parseInt(accountTags[i][1]);
		}
		return index;
	}

	/**
	 * Code 0 names the shared accounts file; code 1 builds a per-name file, so rolename "abc"
	 * gives "SZ_abc.xml". Any other code assigns no name.
	 */
	public static String xmlFileName(byte fileName, String rolename) {
		String xmlName = "";
		switch (fileName) {
		case 0: {
			xmlName = "SZ_accounts.xml";
			break;
		}
		case 1: {
			xmlName = "SZ_" + rolename + ".xml";
			break;
		}
		}
		Log.e("xmlName", xmlName);
		return xmlName;
	}

	public static List loadAccounts() {
		String xmlName = xmlFileName((byte) 0, null);
		return parseAccounts(xmlName);

	}

	/**
	 * The account name picks the file, and token is compared with each role's stored key, which is
	 * the roleID attribute.
	 */
	public static Role loadRole(String accountName, String token) {

		String xmlName = xmlFileName((byte) 1, accountName);
		return findRole(xmlName, token);
	}

	/**
	 * Copies the chosen remembered account into the login fields. When the list is non-empty,
	 * index must be a valid position in cGameLogin.accounts.
	 */
	public static void selectAccount(int index) {
		if (cGameLogin.accounts.size() == 0) {
			cGameLogin.password = "";
			cGameLogin.account = "";
		} else {
			Account account = (Account) cGameLogin.accounts.get(index);
			// Both check boxes are set together so that their states stay matched with whether the
			// password is kept.
			if (account.isOnline()) {
				cGameLogin.password = account.getPassword();
				cUICheckBox ui_box = (cUICheckBox) cGameUI.getComponent(2, 4);
				ui_box.checked = 1;
				ui_box = (cUICheckBox) cGameUI.getComponent(0, 13);
				ui_box.checked = 1;
			} else {
				cGameLogin.password = "";
				cUICheckBox ui_box = (cUICheckBox) cGameUI.getComponent(0, 13);
				ui_box.checked = 0;
				ui_box = (cUICheckBox) cGameUI.getComponent(2, 4);
				ui_box.checked = 0;
			}
			cGameLogin.account = account.getUserName();
			cGameLogin.savedServerName = account.getToken();
			cGameLogin.lastRoleId = account.getRoleId();

			if (cGameLogin.isSpecialPlatform()) {
				cGameLogin.lineIndex = account.getLineIndex();
				// A stored line index of -1 is mapped to 0 so that a usable line is selected on
				// those platforms.
				if (cGameLogin.lineIndex == -1)
					cGameLogin.lineIndex = 0;
			}
		}
	}

	public static void saveAccounts(List accounts) {
		String account_xml = xmlFileName((byte) 0, null);
		writeAccounts(accounts, account_xml);
		Log.v("save", account_xml + "    Success");
	}

	/**
	 * Opening a FileOutputStream truncates any existing file, so the whole list is rewritten each
	 * time. Each account becomes an account element with its name as an attribute and seven child
	 * elements whose names, once lowercased, match accountTags.
	 */
	public static void writeAccounts(List accounts, String fileName) {
		// get the absolute path of the xml file
		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + fileName;
		File file = new File(path);

		try {

			// create the file if it does not exist
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("IOException", "exception in createNewFile() method");
		}

		// we have to bind the new file with a FileOutputStream
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "can't create FileOutputStream");
		}
		// we create a XmlSerializer in order to write xml data
		XmlSerializer serializer = Xml.newSerializer();
		try {
			// we set the FileOutputStream as output for the serializer, using
			// UTF-8 encoding
			serializer.setOutput(fileos, "UTF-8");
			// Write <?xml declaration with encoding (if encoding not null) and
			// standalone flag (if standalone not null)
			serializer.startDocument(null, Boolean.valueOf(true));

			// start a tag named "accounts"
			serializer.startTag(null, "accounts");

			Log.e("accountsnum", accounts.size() + "");
			for (int i = 0; i < accounts.size(); i++) {

				Account account = (Account) accounts.get(i);

				// parseAccounts reads attribute index 0 as the name, so accountName must stay the
				// first attribute.
				serializer.startTag(null, "account");
				serializer.attribute(null, "accountName",
						account.getUserName());

				serializer.startTag(null, "password");

				// write text between tag <password></password>
				serializer.text(account.getPassword());
				serializer.endTag(null, "password");

				// Once lowercased, "serverID" and "roleName" become "serverid" and "rolename" in
				// accountTags, which load back as the token and the role id.
				serializer.startTag(null, "serverID");
				serializer.text(account.getToken());
				serializer.endTag(null, "serverID");

				serializer.startTag(null, "roleName");
				serializer.text(account.getRoleId() + "");
				serializer.endTag(null, "roleName");

				serializer.startTag(null, "recordpassword");
				// An account that reports online is stored as "0" and any other as "1"; setOnline
				// receives this text on load.
				if (account.isOnline()) {
					serializer.text("0");
				} else
					serializer.text("1");
				serializer.endTag(null, "recordpassword");

				serializer.startTag(null, "passpart");
				serializer.text((int) account.getLineIndex() + "");
				serializer.endTag(null, "passpart");

				serializer.startTag(null, "usejijia");
				serializer.text((int) account.getZoneIndex() + "");
				serializer.endTag(null, "usejijia");

				serializer.endTag(null, "account");
			}
			// end tag <accounts>
			serializer.endTag(null, "accounts");
			serializer.endDocument();
			// write xml data into the FileOutputStream
			serializer.flush();
			// finally we close the file stream
			fileos.close();
		} catch (Exception e) {
			Log.e("Exception", "error occurred while creating xml file");
		}
	}

	public static void saveAccount(Account account, String fileName) {
		writeRoles(account, fileName);
	}

	/**
	 * Restores a role into the live settings; a null role leaves everything unchanged. The role's
	 * lists are consumed in order across both rows: with slotTable rows of length 6 and 4, 3 plus
	 * 2 = 5 pairs are read. Each list must therefore hold at least as many entries as there are
	 * slots, or get throws.
	 */
	public static void applyRole(Role nrole) {
		if (null == nrole)
			return;
		cHero.rank = nrole.getRank();
		cGameSystem.settingFlags = nrole.getLevel();
		// index keeps counting across both rows instead of restarting, which matches the order in
		// which updateCurrentRole writes the pairs.
		for (int i = 0, index = 0; i < 2; i++)
			for (int j = 0; j < cGameAssist.slotTable[i].length; j += 2, index++) {

				cGameAssist.slotTable[i][j] = ((int[]) nrole.getRoleSets().get(
						index))[0];
				cGameAssist.slotTable[i][j + 1] = ((int[]) nrole.getRoleSets()
						.get(index))[1];
			}

		for (int i = 0, index = 0; i < 2; i++)
			for (int j = 0; j < cGameAssist.slotNames[i].length; j++, index++)
				cGameAssist.slotNames[i][j] = (String) nrole.getFightSets()
						.get(index);

	}

	/**
	 * Works like indexOfAccountTag, but over roleTags.
	 */
	public static int indexOfRoleTag(String tag) {
		int index = -1;
		for (int i = 0; i < roleTags.length; i++) {
			if (!tag.equals(roleTags[i][0]))
				continue;
			index = Integer.parseInt(roleTags[i][1]);
		}
		return index;
	}

	/**
	 * Loads the account from the role file and returns the role whose key equals the server
	 * argument. If the file is missing, it is first created with a default role for the current
	 * hero. If it exists, it first goes through saveCurrentRole, so a hero missing from the file
	 * is added before parsing.
	 */
	public static Role findRole(String fileName, String server) {

		Account account = null;
		Server nserver = null;
		Role nrole = null;

		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + fileName;

		File file = new File(path);
		boolean isExit = file.exists();
		if (!isExit) {
			createDefaultAccount(fileName);
			file = new File(path);
		} else {
			saveCurrentRole();
		}
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			parser.setInput(fis, "utf-8");
			int tag = parser.getEventType();
			// nserver and nrole persist between elements. Each server or role start tag replaces
			// them, and their end tags attach them to the parent, so a role is kept only if it
			// closes while a server is open.
			while (tag != XmlPullParser.END_DOCUMENT) {

				switch (tag) {
				case XmlPullParser.START_TAG: {

					int index = -1;
					// Lowercasing lets "roleName", "roleSet", "roleFightSet" and "mapskill"
					// written by writeRoles match the table.
					index = indexOfRoleTag(parser.getName().toLowerCase().trim());

					switch (index) {
					case 0: {

						account = new Account();
						account.setUserName(parser.getAttributeValue(0));
						break;
					}
					case 1: {

						if (null == account)
							break;
						nserver = new Server();
						nserver.setName(parser.getAttributeValue(0));
						break;
					}
					case 2: {

						if (null == nserver)
							break;
						nrole = new Role();
						nrole.setServer(parser.getAttributeValue(0));
						break;
					}
					case 3: {

						if (null == nrole)
							break;
						// The "roleSet" element carries the level text and "roleFightSet" carries
						// the rank, mirroring what writeRoles emits.
						nrole.setLevel(parser.nextText());
						// On SDK levels below 7, the parser is moved one more tag forward after
						// nextText unless the document has ended; the same step follows each text
						// element.
						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;

					}
					case 4: {

						if (null == nrole)
							break;
						nrole.setRank(parser.nextText());

						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;
					}
					case 5: {

						if (null == nrole)
							break;
						// The attribute is read before nextText, because nextText moves past the
						// start tag and its attributes. A skill element with skillType "3" and
						// text "7" gives the pair {3, 7}.
						nrole.addRoleSet(new int[] {
								Integer.parseInt(parser.getAttributeValue(0)),
								Integer.parseInt(parser.nextText()) });

						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;
					}
					case 7: {

						if (null == nrole)
							break;
						nrole.addFightSet(parser.nextText());

						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}
						break;
					}
					case 6: {

						if (null == nrole)
							break;
						nrole.setName(parser.nextText());
						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;
					}
					default:
						break;
					}

					break;
				}
				case XmlPullParser.END_TAG: {
					if (parser.getName().equalsIgnoreCase("server"))
						if (null != account)
							account.addServer(nserver);

					if (parser.getName().equalsIgnoreCase("role"))
						if (null != nserver)
							nserver.addRole(nrole);

					break;
				}
				}
				tag = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Any exception during parsing is printed, and the account built up to that point is used.
		if (null == account)
			return null;
		nrole = null;
		List servers = account.getServers();
		// Every server is scanned and the last matching role wins; if none matches, null is
		// returned.
		for (int i = 0; i < servers.size(); i++) {
			List roles = ((Server) servers.get(i)).getRoles();
			for (int j = 0; j < roles.size(); j++) {
				if (!server.equals(((Role) roles.get(j)).getServer()))
					continue;
				nrole = (Role) roles.get(j);
			}
		}
		return nrole;
	}

	/**
	 * Does nothing unless both name and password are non-empty. The new entry goes to the front,
	 * then the first older entry with the same name is removed: remembering B in [A, B] gives [B,
	 * A, B] and then [B, A]. The list is then saved.
	 */
	public static void rememberAccount() {
		Account account = new Account();
		if (cGameLogin.account.equals("") || cGameLogin.password.equals(""))
			return;
		account.setUserName(cGameLogin.account);
		account.setPassword(cGameLogin.password);
		account.setToken(cGameLogin.savedServerName);
		account.setRoleId(cGameLogin.lastRoleId);
		cUICheckBox ui_box = (cUICheckBox) cGameUI.getComponent(0, 13);
		// The remember-password box decides the online flag, which is the value selectAccount
		// later reads to restore the password.
		account.setOnline((int) ui_box.checked);
		if (cGameLogin.isSpecialPlatform())
			account.setLineIndex((byte) cGameLogin.lineIndex);
		cGameLogin.accounts.add(0, account);
		for (int i = 1; i < cGameLogin.accounts.size(); i++) {
			if (!account.getUserName().equals(
					((Account) cGameLogin.accounts.get(i)).getUserName()))
				continue;
			cGameLogin.accounts.remove(i);
			break;
		}
		PullParser.saveAccounts(cGameLogin.accounts);
	}

	/**
	 * Writes one account as roles > account > server > role, where each role holds its name,
	 * level, rank, skill pairs and map-skill names. After lowercasing, the element names chosen
	 * here must stay in roleTags to be read back.
	 */
	public static void writeRoles(Account account, String fileName) {
		// get the absolute path of the xml file
		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + fileName;
		File file = new File(path);

		try {
			// create the file if it does not exist
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("IOException", "exception in createNewFile() method");
		}

		// we have to bind the new file with a FileOutputStream
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "can't create FileOutputStream");
		}
		// we create a XmlSerializer in order to write xml data
		XmlSerializer serializer = Xml.newSerializer();
		try {
			// we set the FileOutputStream as output for the serializer, using
			// UTF-8 encoding
			serializer.setOutput(fileos, "UTF-8");
			// Write <?xml declaration with encoding (if encoding not null) and
			// standalone flag (if standalone not null)
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.startTag(null, "roles");

			serializer.startTag(null, "account");
			serializer.attribute(null, "accountName", account.getUserName());
			List servers = account.getServers();
			for (int i = 0; i < servers.size(); i++) {

				serializer.startTag(null, "server");
				serializer.attribute(null, "serverId",
						((Server) servers.get(i)).getName());

				List roles = ((Server) servers.get(i)).getRoles();
				for (int j = 0; j < roles.size(); j++) {
					serializer.startTag(null, "role");
					serializer.attribute(null, "roleID",
							((Role) roles.get(j)).getServer());

					serializer.startTag(null, "roleName");
					serializer.text(((Role) roles.get(j)).getName());
					serializer.endTag(null, "roleName");

					serializer.startTag(null, "roleSet");
					serializer.text(((Role) roles.get(j)).getLevel() + "");
					serializer.endTag(null, "roleSet");

					serializer.startTag(null, "roleFightSet");
					serializer.text(((Role) roles.get(j)).getRank() + "");
					serializer.endTag(null, "roleFightSet");

					serializer.startTag(null, "skillIndexs");

					// skill start
					List skill_sets = ((Role) roles.get(j)).getRoleSets();
					for (int k = 0; k < skill_sets.size(); k++) {
						serializer.startTag(null, "skill");
						// The first element of each pair is written as the skillType attribute and
						// the second as text, which is the order the parsers rebuild.
						serializer.attribute(null, "skillType", ((int[]) skill_sets
								.get(k))[0] + "");
						serializer.text(((int[]) skill_sets.get(k))[1] + "");
						serializer.endTag(null, "skill");

					}
					serializer.endTag(null, "skillIndexs");

					// mapskill start
					serializer.startTag(null, "mapSkillIndexs");
					List map_skill = ((Role) roles.get(j)).getFightSets();
					for (int k = 0; k < map_skill.size(); k++) {
						serializer.startTag(null, "mapskill");
						serializer.text((String) map_skill.get(k));
						serializer.endTag(null, "mapskill");
					}

					serializer.endTag(null, "mapSkillIndexs");
					serializer.endTag(null, "role");

				}

				serializer.endTag(null, "server");
			}
			serializer.endTag(null, "account");

			// end tag <roles>
			serializer.endTag(null, "roles");
			serializer.endDocument();
			// write xml data into the FileOutputStream
			serializer.flush();
			// finally we close the file stream
			fileos.close();
		} catch (Exception e) {
			Log.e("Exception", "error occurred while creating xml file");
		}
	}

	/**
	 * Returns an empty list when the accounts file does not exist. An account is added only at its
	 * closing tag, so an exception partway through the file returns the accounts completed before
	 * it.
	 */
	public static List parseAccounts(String fileName) {
		List accounts = new ArrayList();
		// get the absolute path of the xml file
		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + fileName;
		File file = new File(path);
		boolean isExit = file.exists();
		if (!isExit) {
			return accounts;
		}

		// initialize our XmlPullParser
		XmlPullParser parser = Xml.newPullParser();
		// try to create a new FileInputStream and set the parser input
		FileInputStream fis = null;
		Account account = null;
		try {

			{
				fis = new FileInputStream(file);
				parser.setInput(fis, "utf-8");
				int tag = parser.getEventType();
				// start looping until the end of the document
				while (tag != XmlPullParser.END_DOCUMENT) {
					Log.e("tag", tag + "");
					// what kind of tag have we encountered
					switch (tag) {
					// we encountered a start tag
					case XmlPullParser.START_TAG: {

						int index = -1;
						// Child elements that appear before any account start are skipped by the
						// null checks below.
						index = indexOfAccountTag(parser.getName().toLowerCase()
								.trim());

						switch (index) {
						case 0: {
							// an "account" tag starts a new account
							account = new Account();

							// the first attribute, index 0, is the account name
							account.setUserName(parser.getAttributeValue(0));
							break;
						}
						case 2: {

							if (null == account)
								break;
							account.setToken(parser.nextText());

							if (Build.VERSION.SDK_INT < 7) {
								if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
									parser.nextTag();
							}

							break;
						}
						case 1: {

							if (null == account)
								break;
							account.setPassword(parser.nextText());

							if (Build.VERSION.SDK_INT < 7) {
								if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
									parser.nextTag();
							}

							break;
						}
						case 4: {

							if (null == account)
								break;
							account.setOnline(parser.nextText());

							if (Build.VERSION.SDK_INT < 7) {
								if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
									parser.nextTag();
							}

							break;
						}
						case 3: {

							if (null == account)
								break;
							account.setRoleId(parser.nextText());

							if (Build.VERSION.SDK_INT < 7) {
								if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
									parser.nextTag();
							}

							break;
						}
						case 5: {

							if (null == account)
								break;
							account.setLineIndex(parser.nextText());

							if (Build.VERSION.SDK_INT < 7) {
								if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
									parser.nextTag();
							}

							break;
						}
						case 6: {

							if (null == account)
								break;
							account.setZoneIndex(parser.nextText());

							if (Build.VERSION.SDK_INT < 7) {
								if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
									parser.nextTag();
							}

							break;
						}
						default:
							break;
						}

						break;
					}
					case XmlPullParser.END_TAG: {
						if (parser.getName().equalsIgnoreCase("account"))
							if (null != account)
								accounts.add(account);

						break;
					}
					}

					// call next() to get the next tag
					tag = parser.next();
				}

				fis.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != fis)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.e("count", accounts.size() + "");
		return accounts;
	}

	/**
	 * Makes sure the current account's role file holds an entry for the current hero on the
	 * selected server, then rewrites the file. Nothing happens if parseAccount yields null.
	 */
	public static void saveCurrentRole() {
		String account_xml = xmlFileName((byte) 1, cGameLogin.account);
		Account orign_account = parseAccount(account_xml);
		if (null == orign_account)
			return;
		// Each server takes six entries in its group row, and the first of them is the token, so
		// serverIndex 2 reads entry 12.
		String token = (String) cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6
				+ 0];
		boolean new_server = true;
		int role_index = -1;
		for (int i = 0; i < orign_account.getServers().size(); i++) {
			Server server = (Server) orign_account.getServers().get(i);
			if (token.equals(server.getName())) {
				new_server = false;
				List roles = server.getRoles();
				for (int j = 0; j < roles.size(); j++) {
					// role_index ends at the last role whose key matches the hero's text, or stays
					// -1 if none does.
					role_index = ((Role) server.getRoles().get(j)).getServer()
							.equals(cGame.hero.text) ? j : role_index;
				}

				if (role_index == -1) {
					// Settings are reset before settingFlags is read, so the new role stores the
					// reset values.
					cGameSystem.resetSettings();
					Role new_role_ = new Role();
					new_role_.setName(cGame.hero.name);
					new_role_.setServer(cGame.hero.text);
					new_role_.setRank(cHero.rank + "");
					new_role_.setLevel(cGameSystem.settingFlags + "");

					// The same array instance is added once for every two slotTable entries, so
					// all placeholder pairs share it.
					int[] duo_set = new int[] { -2147385343, -2147385343 };
					for (int p = 0; p < 2; p++)
						for (int k = 0; k < cGameAssist.slotTable[p].length; k += 2) {
							new_role_.addRoleSet(duo_set);
						}

					for (int p = 0; p < 2; p++)
						for (int k = 0; k < cGameAssist.slotNames[p].length; k++)
							new_role_.addFightSet(cGameAssist.slotNames[p][k]);

					server.addRole(new_role_);
					// Breaking here stops the scan once a role has been added; new_server is
					// already false, so no second server is appended.
					break;
				}
			}
		}

		// No server name matched the token, so a new server with one placeholder role is appended.
		if (new_server) {
			Server new_server_ = new Server();
			new_server_.setName(token);
			cGameSystem.resetSettings();
			Role new_role_ = new Role();
			new_role_.setName(cGame.hero.name);
			new_role_.setServer(cGame.hero.text);
			new_role_.setRank(cHero.rank + "");
			new_role_.setLevel(cGameSystem.settingFlags + "");

			int[] duo_set = new int[] { -2147385343, -2147385343 };
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < cGameAssist.slotTable[i].length; j += 2) {
					new_role_.addRoleSet(duo_set);
				}

			for (int i = 0; i < 2; i++)
				for (int j = 0; j < cGameAssist.slotNames[i].length; j++)
					new_role_.addFightSet(cGameAssist.slotNames[i][j]);

			new_server_.addRole(new_role_);

			orign_account.getServers().add(new_server_);
		}

		PullParser.saveAccount(orign_account, account_xml);
	}

	/**
	 * Parses the role file into an Account with its servers and roles. It uses the same tag
	 * handling as findRole but neither creates nor refreshes the file. Returns null when no
	 * account element was read.
	 */
	public static Account parseAccount(String fileName) {
		Account account = null;
		Server nserver = null;
		Role nrole = null;

		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + fileName;

		File file = new File(path);
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream fis = null;

		try {

			fis = new FileInputStream(file);
			parser.setInput(fis, "utf-8");
			int tag = parser.getEventType();

			while (tag != XmlPullParser.END_DOCUMENT) {

				switch (tag) {
				case XmlPullParser.START_TAG: {

					int index = -1;
					index = indexOfRoleTag(parser.getName().toLowerCase().trim());

					switch (index) {
					case 0: {

						account = new Account();
						account.setUserName(parser.getAttributeValue(0));
						break;
					}
					case 1: {

						if (null == account)
							break;
						nserver = new Server();
						nserver.setName(parser.getAttributeValue(0));
						break;
					}
					case 2: {

						if (null == nserver)
							break;
						nrole = new Role();
						nrole.setServer(parser.getAttributeValue(0));
						break;
					}
					case 3: {

						if (null == nrole)
							break;
						nrole.setLevel(parser.nextText());
						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;

					}
					case 4: {

						if (null == nrole)
							break;
						nrole.setRank(parser.nextText());

						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;
					}
					case 5: {

						if (null == nrole)
							break;
						nrole.addRoleSet(new int[] {
								Integer.parseInt(parser.getAttributeValue(0)),
								Integer.parseInt(parser.nextText()) });

						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;
					}
					case 7: {

						if (null == nrole)
							break;
						nrole.addFightSet(parser.nextText());

						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}
						break;
					}
					case 6: {

						if (null == nrole)
							break;
						nrole.setName(parser.nextText());
						if (Build.VERSION.SDK_INT < 7) {
							if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
								parser.nextTag();
						}

						break;
					}
					default:
						break;
					}

					break;
				}
				case XmlPullParser.END_TAG: {
					if (parser.getName().equalsIgnoreCase("server"))
						if (null != account)
							account.addServer(nserver);

					if (parser.getName().equalsIgnoreCase("role"))
						if (null != nserver)
							nserver.addRole(nrole);

					break;
				}
				}
				tag = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return account;
	}

	/**
	 * Takes a snapshot of the hero's live settings as a role and stores it first in the matching
	 * server's list in the role file. If no server name equals the token, the file is rewritten
	 * unchanged.
	 */
	public static void updateCurrentRole() {
		String account_xml = xmlFileName((byte) 1, cGameLogin.account);

		String token = (String) cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6
				+ 0];
		Account orign = parseAccount(account_xml);
		if (null == orign)
			return;
		Role orign_role = new Role();
		orign_role.setServer(cGame.hero.text);
		orign_role.setName(cGame.hero.name);
		orign_role.setLevel(cGameSystem.settingFlags + "");
		orign_role.setRank(cHero.rank + "");
		// Pairs are taken two slotTable entries at a time, which is the layout applyRole reads
		// back.
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < cGameAssist.slotTable[i].length; j += 2) {
				orign_role.addRoleSet(new int[] {
						cGameAssist.slotTable[i][j],
						cGameAssist.slotTable[i][j + 1] });
			}
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < cGameAssist.slotNames[i].length; j++) {
				orign_role.addFightSet(cGameAssist.slotNames[i][j]);
			}

		List servers = orign.getServers();
		for (int i = 0; i < servers.size(); i++) {
			if (((Server) servers.get(i)).getName().equals(token)) {
				List roles = ((Server) servers.get(i)).getRoles();
				roles.add(0, orign_role);
				// Entries after the snapshot that have the same key are removed as the loop
				// reaches them, so the first entry in the list is the current one.
				for (int j = 1; j < roles.size(); j++)
					if (orign_role.getServer().equals(
							((Role) roles.get(j)).getServer()))
						roles.remove(j);
			}
		}

		saveAccount(orign, account_xml);
	}

	/**
	 * When the accounts file is missing, switches the text mode and queues a login message; if the
	 * file exists, nothing changes.
	 */
	public static void checkAccountFile() {
		String account_xml = xmlFileName((byte) 0, "");

		// get the absolute path of the xml file
		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + account_xml;
		File file = new File(path);
		boolean isExit = file.exists();
		if (!isExit) {
			cGame.textMode = 0;
			cGameLogin.queueMessage((short) 5033, -1);
		}
	}

	/**
	 * Writes a fresh role file holding the current login name, one server for the selected token
	 * and one placeholder role for the hero, built the same way as in saveCurrentRole.
	 */
	public static void createDefaultAccount(String fileName) {
		String token = (String) cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6
				+ 0];
		cGameSystem.resetSettings();
		Account account = new Account();
		Server new_server_ = new Server();
		Role new_role = new Role();
		new_role.setName(cGame.hero.name);
		new_role.setServer(cGame.hero.text);
		new_role.setRank(cHero.rank + "");
		new_role.setLevel(cGameSystem.settingFlags + "");

		int[] duo_set = new int[] { -2147385343, -2147385343 };
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < cGameAssist.slotTable[i].length; j += 2) {
				new_role.addRoleSet(duo_set);
			}

		for (int i = 0; i < 2; i++)
			for (int j = 0; j < cGameAssist.slotNames[i].length; j++)
				new_role.addFightSet(cGameAssist.slotNames[i][j]);

		new_server_.setName(token);
		new_server_.addRole(new_role);

		account.addServer(new_server_);
		account.setUserName(cGameLogin.account);
		saveAccount(account, fileName);
	}
}
