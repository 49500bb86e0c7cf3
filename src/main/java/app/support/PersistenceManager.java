/*
 * Stores app data in two places. String pairs go into the private "conf" preferences, with key and
 * value each encrypted by a TripleCipher and turned into text by TextCodec. Raw bytes and
 * serialized objects go into private app files named by id. The cipher keys are derived per device
 * from the Android ID and fixed parts, each hashed with md5. Lookups re-encrypt the plain key and
 * search for the result, so they depend on encryption giving the same output for the same input.
 * Most methods are synchronized; deleteAll and deleteAllButResources are not, but they call the
 * synchronized getForm and storeForm.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.crypto.TripleCipher;
import app.digest.TextCodec;
import app.log.DebugLog;

public class PersistenceManager implements app.persistence.PersistenceManager {
	
	private static String TAG="AndroidPersistenceManager";
	private final String prefsName="conf";
	private Context context;
	private static final String ENC_KEY_PART1=new String(new byte[]{'K','E','Y','P','A','R','T','1'});
	private static final String ENC_KEY_PART2=new String(new byte[]{'K','E','Y','P','A','R','T','2'});
	private static final String ENC_KEY_PART3=new String(new byte[]{'K','E','Y','P','A','R','T','3'});
	/**
	 * Built from the fixed parts alone; the constructor replaces it with the device-derived cipher
	 * before any other method runs.
	 */
	private TripleCipher encryptor=new TripleCipher(ENC_KEY_PART1, ENC_KEY_PART2, ENC_KEY_PART3);
	
	public PersistenceManager(Context context) {
		super();
		this.context = context;
		encryptor=createEncryptor(context);
	}

	/**
	 * When an Android ID is present, each part becomes that ID followed by the fixed part, and
	 * TripleCipher receives its 32-char hex md5; without an ID, the hash of the fixed part alone
	 * is used. Entries saved under one ID cannot be found after the ID changes, because the
	 * encrypted lookup keys differ.
	 */
	private static TripleCipher createEncryptor(Context c) {
		String KEY_PART1=ENC_KEY_PART1;
		String KEY_PART2=ENC_KEY_PART2;
		String KEY_PART3=ENC_KEY_PART3;
		
        String androidId = Settings.Secure.getString(
        		c.getContentResolver(),
        		Settings.Secure.ANDROID_ID);
        if (androidId!=null) {
        	KEY_PART1=androidId+ENC_KEY_PART1;
        	KEY_PART2=androidId+ENC_KEY_PART2;
        	KEY_PART3=androidId+ENC_KEY_PART3;
        }
       
		return new TripleCipher (md5(KEY_PART1),
		                         md5(KEY_PART2),
		                         md5(KEY_PART3));
	}

	
	
	@Override
	public synchronized void storeForm(String key,String value) {
		SharedPreferences pref=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		// Both key and value are encrypted; the key's encoded ciphertext becomes the preference
		// name.
		key=TextCodec.encode(encryptor.encrypt(key.getBytes()));
		value=TextCodec.encode(encryptor.encrypt(value.getBytes()));
		SharedPreferences.Editor editor=pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public synchronized String getForm(String key) {
		String value=null;
		SharedPreferences pref=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		key=TextCodec.encode(encryptor.encrypt(key.getBytes()));
		String savedValue=pref.getString(key, null);
		// A missing key gives null, and so does a stored value that fails to decode or decrypt,
		// because that exception is swallowed.
		if (savedValue!=null) {
			try {
				byte[] decodedValue=TextCodec.decode(savedValue);
				byte[] decryptedValue=encryptor.decrypt(decodedValue);
				value=new String(decryptedValue);
			} 
			catch (Exception e) {			
			}
		}
		return value;
	}
	
	@Override
	public synchronized void storeBytes(String id,byte[] bytes) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE without append replaces any existing file with this id.
			fos = context.openFileOutput(id, Context.MODE_PRIVATE);
			fos.write(bytes);
			fos.close();
		} catch (FileNotFoundException e) {
			DebugLog.warnWithTrace(TAG, "Exception storeBytes FileNotFoundException"+e.getMessage(), e);
		} catch (IOException e) {
			DebugLog.warnWithTrace(TAG, "Exception storeBytes IOException"+e.getMessage(), e);
		} finally {
			if (fos != null) try { fos.close(); } catch (IOException e) { }
		}
	}

	@Override
	public synchronized byte[] getBytes(String id) {
		FileInputStream fis = null;
		byte[] bytes=null;
		try {
			fis = context.openFileInput(id);
			// The buffer is sized from available() and passed to one read call; a missing file
			// logs a warning and returns null.
			bytes = new byte[fis.available()];
			fis.read(bytes);
			fis.close();
		} catch (FileNotFoundException e) {
			DebugLog.warnWithTrace(TAG, "Exception getBytes FileNotFoundException"+e.getMessage(), e);
		} catch (IOException e) {
			DebugLog.warnWithTrace(TAG, "Exception getBytes IOException"+e.getMessage(), e);
		} finally {
			if (fis != null) try { fis.close(); } catch (IOException e) { }
		}
		return bytes;
	}
	
	@Override
	public synchronized void storeObject(String id,Object obj) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(id, Context.MODE_PRIVATE);
			// Uses Java serialization, so obj and everything it references must be Serializable;
			// otherwise an IOException is logged and the write is abandoned.
			ObjectOutputStream os= new ObjectOutputStream(out);
			os.writeObject(obj);
			os.close();
		} catch (FileNotFoundException e) {
			DebugLog.warnWithTrace(TAG, "Exception storeObject FileNotFoundException"+e.getMessage(), e);
		} catch (IOException e) {
			DebugLog.warnWithTrace(TAG, "Exception storeObject IOException"+e.getMessage(), e);
		} finally {
			if (out != null) try { out.close(); } catch (IOException e) { }
		}
	}

	@Override
	public synchronized Object getObject(String id) {
		FileInputStream in = null;
		Object obj=null;
		try {
			in = context.openFileInput(id);
			ObjectInputStream is=new ObjectInputStream(in);
			// Any read failure, including a class that cannot be found while loading, is logged
			// and yields null.
			obj=is.readObject();
		} catch (FileNotFoundException e) {
			DebugLog.warnWithTrace(TAG, "Exception getObject FileNotFoundException"+e.getMessage(), e);
		} catch (IOException e) {
			DebugLog.warnWithTrace(TAG, "Exception getObject IOException"+e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			DebugLog.warnWithTrace(TAG, "Exception getObject ClassNotFoundException"+e.getMessage(), e);
		} finally {
			if (in != null) try { in.close(); } catch (IOException e) { }
		}
		return obj;
	}
	
	@Override
	public synchronized void delete(String id) {
		// The id is first tried as an encrypted preference key; only when no such entry exists is
		// it treated as a file name.
		String key=TextCodec.encode(encryptor.encrypt(id.getBytes()));
		SharedPreferences pref=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		if (pref.contains(key)) {
			SharedPreferences.Editor editor=pref.edit();
			editor.remove(key);
			editor.commit();
		}
		else {
			context.deleteFile(id);
		}
	}

	@Override
	public void deleteAll() {
		// Preferences are cleared first, keeping the two notification entries, and then every
		// private file is deleted.
		deleteAllButResources();
		String[] ficherosAll=context.fileList();
		for (String fichero : ficherosAll) {
			DebugLog.debugWithTag(TAG, "deleteAll => "+fichero);
			context.deleteFile(fichero);
		}
	}
	
	@Override
	public void deleteAllButResources() {
		// Both entries are read in decrypted form before the clear and encrypted again when
		// stored; a null read means that entry is not restored.
		String notificationToken=getForm("NOTIFICATION_TOKEN");
		String notificationAppId=getForm("NOTIFICATION_APP_ID");
		SharedPreferences pref=context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=pref.edit();
		editor.clear();
		editor.commit();
		if (notificationToken!=null) storeForm("NOTIFICATION_TOKEN",notificationToken);
		if (notificationAppId!=null) storeForm("NOTIFICATION_APP_ID",notificationAppId);
	}
	
	public static String md5(String s) {
	    MessageDigest digest=null;
	    try {
	        digest = MessageDigest.getInstance("MD5");
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    digest.update(s.getBytes(),0,s.length());
	    // Signum 1 keeps the 16-byte digest positive, and %032x left-pads with zeros, so a digest
	    // that starts with byte 0x0a still yields 32 hex chars beginning "0a".
	    return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
