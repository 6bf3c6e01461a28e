/*
 * Reports upload progress for a multipart HTTP request body. writeRequest wraps the target stream
 * in a counting filter, so every byte the parent entity writes passes through it. After each
 * write, the listener receives the running total. A new filter is made on every writeRequest call,
 * so the count starts from zero each time the body is written.
 */
package frame.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class ProgressMultipartEntity
  extends MultipartRequestEntity
{
  private ProgressListener listener;
  
  public ProgressMultipartEntity(Part[] parts, HttpMethodParams params, ProgressListener progressListener)
  {
    super(parts, params);
    this.listener = progressListener;
  }
  
  public void writeRequest(OutputStream stream)
    throws IOException
  {
    super.writeRequest(new ProgressOutputStream(stream, this.listener));
  }
  
  public static abstract interface ProgressListener
  {
    public abstract void onProgress(long bytesWritten);
  }
  
  public static class ProgressOutputStream
    extends FilterOutputStream
  {
    private final ProgressMultipartEntity.ProgressListener listener;
    private long bytesWritten;
    
    public ProgressOutputStream(OutputStream stream, ProgressMultipartEntity.ProgressListener progressListener)
    {
      super(stream);
      this.listener = progressListener;
      this.bytesWritten = 0L;
    }
    
    /**
     * Forwards the whole slice in one call rather than taking FilterOutputStream's byte-by-byte
     * default, then adds its length. For example, writes of 4096 and then 100 bytes report 4096,
     * then 4196.
     */
    public void write(byte[] buffer, int offset, int length)
      throws IOException
    {
      this.out.write(buffer, offset, length);
      this.bytesWritten += length;
      this.listener.onProgress(this.bytesWritten);
    }
    
    public void write(int value)
      throws IOException
    {
      this.out.write(value);
      this.bytesWritten += 1L;
      this.listener.onProgress(this.bytesWritten);
    }
  }
}
