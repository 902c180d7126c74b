/*
 * Reads streams into bytes or text and back. readBytes copies in 4096-byte chunks until end of
 * stream and leaves the stream open.
 */
package com.belneria.hierarchy.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos=new ByteArrayOutputStream ();
		byte[] buffer= new byte[1024 * 4];
		int n=0;
		while ((n = is.read(buffer, 0, buffer.length)) != -1) {
			bos.write(buffer, 0, n);
		}
		return bos.toByteArray();
	}
	
	public static String readString(InputStream stream) throws Exception
	{
		return readStringWithCharset(stream, "UTF-8");
	}

	public static String readStringWithCharset(InputStream stream, String charset)
			throws Exception
	{
		StringBuffer strBuffer = new StringBuffer();
		String line = new String();
		// A null charset falls back to UTF-8; closing the reader also closes the stream passed in.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, charset != null ? charset : "UTF-8"));
		while ((line = bufferedReader.readLine()) != null)
		{
			// readLine drops line terminators, so CRLF and LF both come out as "\n", a newline
			// follows even the last line, and an empty stream gives "".
			strBuffer.append(line);
			strBuffer.append("\n");
		}
		bufferedReader.close();
		return strBuffer.toString();
	}
	
    public static InputStream toInputStream(byte[] barr) throws Exception
    {
        return new ByteArrayInputStream(barr);
    }
    
    public static String bytesToString(byte[] data) throws Exception
    {
        return StreamUtils.readString(toInputStream(data));
    }
}
