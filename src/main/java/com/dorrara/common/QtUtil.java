/*
 * Gathers helpers tied to one Cappuccino instance, which supplies assets, system services, the
 * package manager, private directories and the m_lang language code. The helpers read and write
 * files and assets, make seeded random numbers and shuffles, swap byte order, Base64-encode,
 * DES-encrypt and decrypt, compute CRC32 checksums, map points to grades and pick per-language
 * storage paths. Encryption and decryption get their key through getKey, where m_lang chooses the
 * default secret. checkCrc feeds getData into getCRC32Value, and the directory getters build on
 * getSeafoodDirectoryPath. m_rand is seeded once in the constructor and shared by MakeRand and
 * Shuffle.
 */
package com.dorrara.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class QtUtil {
     public float MIN_SCR_RATIO;
     /**
      * Seeded once from the clock in the constructor; MakeRand and Shuffle both draw from this one
      * sequence.
      */
     private Random m_rand;
     private Cappuccino m_cappuccino;
     public String SEAFOOD_DIRECTORY = "seafood";
     /**
      * Index 0 is used when m_lang is "ko" and index 1 for any other language, the same rule as
      * FACEBOOK_DIRECTORY and the key choice in getKey.
      */
     public String[] DEFAULT_DIRECTORY = {"default", "default_zh"};
     public String[] FACEBOOK_DIRECTORY = {"facebook", "facebook_zh"};

     public QtUtil(Cappuccino cappuccino){
        // Two instances built in the same millisecond get the same seed and therefore the same
        // random sequence.
        long lSeed = System.currentTimeMillis();
        m_rand = new Random(lSeed);
        m_cappuccino = cappuccino;
    }
    
    /**
     * Creates or overwrites the file and returns the byte count. The stream is closed in finally,
     * so a failed write still releases it before the exception propagates.
     */
    public int writeTextFile(String filepath, byte[] text) throws Exception{
    	long currentMillis = System.currentTimeMillis();
    	BufferedOutputStream bos = null;
    	try {
    		bos = new BufferedOutputStream(new FileOutputStream(filepath));
    		bos.write(text);
    	}
    	finally {
    		if (bos != null) bos.close();
    	} // end of try/finally
    	
    	return text.length;
    }
    
    public byte[] readTextFile(String filepath) throws Exception {
		long currentMillis = System.currentTimeMillis();

		BufferedInputStream bis = null;
		byte[] buffer;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(filepath), 8192);
			
			// The buffer is sized from available(), and one read call fills it; an empty file
			// gives an empty array.
			buffer = new byte [bis.available()];
			bis.read(buffer);
		} finally {
			if (bis != null)
				bis.close();
		} // end of try/finally
		
		return buffer;
	}
    
    /**
     * Swaps the two bytes of a 16-bit value, for example 0x1234 gives hi 0x12 and lo 0x34, then
     * 0x3412 (13330); the char cast keeps the result in 0..65535.
     */
    public int ntohs(char value){
        char hi = (char)((value & 0xFF00) >> 8);
        char lo = (char)(value & 0x00FF);
        int retval = (char)(((lo & 0xFF) << 8) | (hi & 0xFF));

        return retval;
    }
    
    public int MakeRand(int min, int max){
        // Both ends are inclusive: MakeRand(3, 5) calls nextInt(3), which gives 0..2, so the
        // result is 3..5. If max is below min the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return min + m_rand.nextInt(max + 1 - min);
    }    
    
    /**
     * Shuffles in place by doing cnt random pair swaps; a draw that picks the same index twice
     * does nothing for that pass. On an empty array with cnt above zero, MakeRand(0, -1) throws.
     */
    public void Shuffle(int val[], int cnt){
        int iter, idx1, idx2, tmp;
        int size = val.length;
        
        for(iter=0; iter<cnt; iter++){
            idx1 = MakeRand(0,size-1);
            idx2 = MakeRand(0,size-1);
            
            if(idx1 != idx2){
                tmp = val[idx1];
                val[idx1] = val[idx2];
                val[idx2] = tmp;
            }
        }        
    }
    
    /**
     * Reads a whole asset from the Cappuccino's AssetManager; an IOException such as a missing
     * asset is printed and null is returned.
     */
    public byte[] getData(String filename){
        AssetManager am = m_cappuccino.getAssets(); 
        byte[] buffer = null;
        try {
        	BufferedInputStream bis = new BufferedInputStream(am.open(filename));
        	if (bis != null) {
        		buffer = new byte[bis.available()];
        		bis.read(buffer);
        		bis.close();
        	}

        } catch(IOException ex) { ex.printStackTrace(); }
        
        return buffer;
    }

    public byte[] getBytesFromFile(File file) throws IOException {
    	InputStream is = new FileInputStream(file);
    	long length = file.length();
    	byte[] bytes = new byte[(int) length];
    	int offset = 0;
    	int numRead = 0;

    	// A read may return fewer bytes than asked for, so the loop keeps reading at the new
    	// offset until the array is full or the stream reports its end with -1.
    	while ( (offset < bytes.length)
    			&& ((numRead=is.read(bytes, offset, bytes.length-offset)) >= 0)) {
    		offset += numRead;
    	}

    	// Reaching end of stream before the file's length has been read becomes an IOException
    	// instead of a partly filled array.
    	if (offset < bytes.length) {
    		throw new IOException("Could not completely read file "+file.getName());
    	}

    	is.close();
    	return bytes;
    }
    
    /**
     * Each unit of deltaX moves the ratio by 0.003, against the sign of deltaX. With base 1.0,
     * deltaX 100 gives 0.7, floored at minRatio; deltaX -400 gives 2.2, capped at 2.0.
     */
    public float getRatio(float baseRatio, float deltaX, float minRatio){
        float step = 0.003f;
        float ratio;
        
        if(deltaX > 0){
            ratio = baseRatio - (deltaX * step);
            if(ratio < minRatio){
                ratio = minRatio;
            }
        }
        else{
            ratio = baseRatio - (deltaX * step);
            if(ratio > 2.0f){
                ratio = 2.0f;
            }
        }
        
        return ratio;
    }

    public byte[] base64encoder(byte[] text){
    	return Base64.encodeBase64(text); 
    }
    
    public byte[] base64decoder(byte[] text){
    	return Base64.decodeBase64(text); 
    }
    
    /**
     * Tries three identifiers in order: the line-1 phone number, then the Wi-Fi MAC address, then
     * the device ID, each only when the earlier result is null or empty; null is returned if all
     * of them fail.
     */
    public String getTelephone(String lang) {
    	String telephone = null;
    	TelephonyManager tManager = null;
    	try {
    		tManager = (TelephonyManager)m_cappuccino.getSystemService(Context.TELEPHONY_SERVICE);
    		if (tManager != null)
    			telephone = tManager.getLine1Number().trim();
    		
    	} catch (Exception e) {
    		Log.i("cappuccino", "Error: getTelephone: " + e.getMessage());
    	} // end of try/catch

    	if (telephone == null || (telephone != null && telephone.length() == 0)) {	// wifi
    		WifiManager wimanager = (WifiManager)m_cappuccino.getSystemService(Context.WIFI_SERVICE);
    		if (wimanager != null) {
    			telephone = wimanager.getConnectionInfo().getMacAddress();
    		}
    		Log.i("cappuccino", "mac address is " + telephone);
    	}
    	
    	if (telephone == null || (telephone != null && telephone.length() == 0)) {	// imei
    		// tManager stays null if the telephony lookup itself threw, in which case this step is
    		// skipped.
    		if (tManager != null)
    			telephone = tManager.getDeviceId();
    	}
    		
    	return telephone;
    }
    
    // default key for encryption
	public Key getKey() throws Exception {
    	// Picks the default secret by language; m_lang must be non-null, or equals throws
    	// NullPointerException.
    	String strKey;
    	if (m_cappuccino.m_lang.equals("ko"))
    		strKey = Constants.SECRET_STRING[0];
    	else 
    		strKey = Constants.SECRET_STRING[1];
    	
        return getKey(strKey);
    }
    
    /* decryption or encryption key */
    public Key getKey(String strKey) throws Exception {
    	// A null or empty key falls back to the same language-based default that getKey() uses.
    	if (strKey == null || (strKey != null && strKey.length() == 0)) {
        	if (m_cappuccino.m_lang.equals("ko"))
        		strKey = Constants.SECRET_STRING[0];
        	else 
        		strKey = Constants.SECRET_STRING[1];     
    	}
    	
    	String newStrKey;
    	// DES needs 8 key bytes, so longer keys keep only their last 8 characters, for example
    	// "abcdefghij" becomes "cdefghij". A key shorter than 8 bytes makes DESKeySpec throw
    	// InvalidKeyException.
    	if (strKey.length() > 8)
    		newStrKey = strKey.substring(strKey.length() - 8, strKey.length());
    	else 
    		newStrKey = strKey;
    	
    	DESKeySpec keySpec = new DESKeySpec(newStrKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Key key = keyFactory.generateSecret(keySpec);
     
        return key;
    }
    
    public byte[] encrypt(String data) throws Exception {
    	return encrypt(data.getBytes());
    }
    
    /**
     * A null or empty strKey falls back to the default key. PKCS5 padding rounds the output up to
     * the next multiple of 8 bytes, so 5 input bytes give 8 and 8 give 16.
     */
    public byte[] encrypt(String strKey, byte[] data) throws Exception {
    	Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    	cipher.init(Cipher.ENCRYPT_MODE, getKey(strKey));
    	byte[] encrypt = cipher.doFinal(data);
        return encrypt;
    }

    public byte[] encrypt(byte[] data) throws Exception {
    	Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    	cipher.init(Cipher.ENCRYPT_MODE, getKey());
    	byte[] encrypt = cipher.doFinal(data);
        return encrypt;
    }
    
    /**
     * Needs the same key that encrypt used. A mismatch or damaged data usually fails the padding
     * check in doFinal with BadPaddingException.
     */
    public String decrypt(String strKey, byte[] data) throws Exception {
    	Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    	cipher.init(Cipher.DECRYPT_MODE, getKey(strKey));
    	byte[] decrypt = cipher.doFinal(data);

    	return new String(decrypt);
    }

    public String decrypt(byte[] data) throws Exception {
    	Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    	cipher.init(Cipher.DECRYPT_MODE, getKey());
    	byte[] decrypt = cipher.doFinal(data);

    	return new String(decrypt);
    }
    
	public String getCRC32Value(byte[] text) {
		Checksum crc = new CRC32();
        crc.update(text, 0, text.length);
        // Gives lowercase hex with no leading zeros, for example a checksum of 0x0000abcd gives
        // "abcd", so stored values must use that same form to match in checkCrc.
        return Long.toHexString(crc.getValue());
	}
	
	public boolean save(String path, String filename, String data) {
    	return save(path, filename, data.getBytes());
    }
	
	/**
	 * mkdir creates only the last level of path, and filename is appended with no separator, so
	 * path must end in "/" as the directory getters below return it. Any failure is swallowed and
	 * reported only as false.
	 */
	public boolean save(String path, String filename, byte[] data) {
    	boolean result = false;
    	try {
    		File dir = new File(path);
    		dir.mkdir();
    		
    		File file = new File(path + filename);
    		file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			
			result = true;
    	} catch (Exception e) {
    		
    	} // end of try/catch
    	
    	return result;
    }
	
	public String getDecimalFormat(int value) {
        // Groups thousands, for example 1234567 becomes "1,234,567" and 0 becomes "0"; the
        // separator follows the default locale.
        DecimalFormat dft = new DecimalFormat("###,###");
        String output = dft.format(value);
		return output;
    }
	
	public String getDecimalFormat(long value) {
        DecimalFormat dft = new DecimalFormat("###,###");
        String output = dft.format(value);
		return output;
    }
	
	/**
	 * True when the package manager knows the package; NameNotFoundException means it is not
	 * installed and leaves the result false.
	 */
	public boolean checkInstalledPackage(String packagename) {
		boolean result = false;
		
		PackageManager pm = m_cappuccino.getPackageManager();
		try {
			ApplicationInfo appi = pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
			if (null != appi)
				result = true;
				
		} catch (PackageManager.NameNotFoundException e) {
			
		} // end of try/catch
		
		return result;
	}
	
	public boolean checkCrc(String filename, String crc) {
		boolean result = false;

		// verify if pack data is valid using CRC32
		byte[] data = getData(filename);		
		String crc2 = getCRC32Value(data);
		// The match is exact and case-sensitive. A missing asset makes getData return null, and
		// then getCRC32Value throws NullPointerException before this comparison.
		if (crc2.equals(crc)) {
			result = true;
		} else {
			Log.i("seafood", "filename : " + filename + ", crc2:" + crc2);
		}
		
		return result;
	}
	
	public String getSeafoodDirectoryPath() {
		// getDir creates the private directory if it does not yet exist and returns it.
		File dir = m_cappuccino.getDir(SEAFOOD_DIRECTORY, Context.MODE_PRIVATE);
        String path = dir.getAbsolutePath();
        
        return path;
	}
	
	public String getFacebookDirectoryPath() {
		String filepath;
		// The trailing "/" lets callers append a file name directly, as save requires.
		if (m_cappuccino.m_lang.equals("ko"))
			filepath = getSeafoodDirectoryPath() + "/" + FACEBOOK_DIRECTORY[0] + "/";
		else 
			filepath = getSeafoodDirectoryPath() + "/" + FACEBOOK_DIRECTORY[1] + "/";
		
		return filepath;
	}
	
	public String getDefaultDirectoryPath() {
		String filepath;
		if (m_cappuccino.m_lang.equals("ko"))
			filepath = getSeafoodDirectoryPath() + "/" + DEFAULT_DIRECTORY[0] + "/";
		else 
			filepath = getSeafoodDirectoryPath() + "/" + DEFAULT_DIRECTORY[1] + "/";
		
		return filepath;
	}
	
	/**
	 * Uses the same thresholds as getGrade, so the key's suffix is the grade plus one; for example
	 * type 2 with 750 points gives WKMARK03 and getGrade returns 2.
	 */
	public String getGradeStr(int type, int point) {
		String result = null;
		
		if (type == 2) {
		    if (point < 300) {
		        result = "02DECO_DECO_GRADE_WKMARK01";
		    } else if (point < 600) {
		        result = "02DECO_DECO_GRADE_WKMARK02";
		    } else if (point < 1000) {
		        result = "02DECO_DECO_GRADE_WKMARK03";
		    } else if (point < 2000) {
		        result = "02DECO_DECO_GRADE_WKMARK04";
		    } else if (point < 3000) {
		        result = "02DECO_DECO_GRADE_WKMARK05";
		    } else {
		        result = "02DECO_DECO_GRADE_WKMARK06";
		    }
		} else {
		    if (point < 30) {
		        result = "02DECO_DECO_GRADE_MARK01";
		    } else if (point < 100) {
		        result = "02DECO_DECO_GRADE_MARK02";
		    } else if (point < 300) {
		        result = "02DECO_DECO_GRADE_MARK03";
		    } else if (point < 500) {
		    	result = "02DECO_DECO_GRADE_MARK04";
		    } else if (point < 1000) {
		        result = "02DECO_DECO_GRADE_MARK05";
		    } else {
		        result = "02DECO_DECO_GRADE_MARK06";
		    }			
		}
		
		return result;
	}
	
	/**
	 * Returns 0..5. Type 2 uses the cut points 300, 600, 1000, 2000 and 3000; every other type
	 * uses 30, 100, 300, 500 and 1000.
	 */
	public int getGrade(int type, int point) {
		int result = 0;
		
		if (type == 2) {
		    if (point < 300) {
		        result = 0;
		    } else if (point < 600) {
		        result = 1;
		    } else if (point < 1000) {
		        result = 2;
		    } else if (point < 2000) {
		        result = 3;
		    } else if (point < 3000) {
		        result = 4;
		    } else {
		        result = 5;
		    }
		} else {
		    if (point < 30) {
		        result = 0;
		    } else if (point < 100) {
		        result = 1;
		    } else if (point < 300) {
		        result = 2;
		    } else if (point < 500) {
		        result = 3;
		    } else if (point < 1000) {
		        result = 4;
		    } else {
		        result = 5;
		    }			
		}
		
		return result;
	}
	
	public boolean isNight() {
        Calendar calendar = Calendar.getInstance();
        boolean isNight = false;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 7 to 17 in the default time zone count as day; hours 0 to 6 and 18 to 23 count as
        // night, so 6 and 18 are both night.
        if (hour > 6 && hour < 18)
        	isNight = false;
        else
        	isNight = true;

        return isNight;
	}
}
