/*
 * HTTP listener that streams a download into an external file in 4 KB chunks while
 * DownloadPanel.downloading stays true. It posts progress to the render thread through
 * DownloadProgressTask, but only when the whole percent changes and the length is known. Clearing
 * downloading ends the loop early. Both streams are closed in every case.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileDownloadListener implements Net.HttpResponseListener {
		final DownloadPanel owner;
		final String path;

		FileDownloadListener(DownloadPanel owner, String path) {
			this.owner = owner;
			this.path = path;
		}

		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			String lengthHeader = httpResponse.getHeader("Content-Length");
			// A missing Content-Length header becomes -1, which turns off per-chunk progress
			// below.
			long contentLength = lengthHeader != null ? Long.parseLong(lengthHeader) : -1;
			InputStream input = httpResponse.getResultAsStream();
			OutputStream output = Gdx.files.external(path).write(false);
			int count = 0;
			byte[] buffer = new byte[4096];
			long total = 0;
			int pc, ppc = -1;
			String text;
			try {
				while ((count = input.read(buffer, 0, buffer.length)) != -1 && owner.downloading) {
					output.write(buffer, 0, count);
					total += count;
					// For example, 2048 bytes read of 8192 gives 25. Without a positive length the
					// value is meaningless, which is why the post also checks contentLength > 0.
					pc = (int) ((double) total / contentLength * 100d);
					text = pc + "%";
					if (contentLength > 0 && ppc != pc) {
						Gdx.app.postRunnable(new DownloadProgressTask(this, text, pc));
						ppc = pc;
					}
				}
				// When the length was unknown no percent was shown, so a stream read to its end
				// reports 100% once. With a known length, the loop itself reaches 100.
				if (count == -1 && contentLength <= 0)
					Gdx.app.postRunnable(new DownloadProgressTask(this, "100%", 100));
				owner.downloading = false;
			} catch (IOException e) {
				e.printStackTrace();
				owner.downloading = false;
			} finally {
				StreamUtils.closeQuietly(input);
				StreamUtils.closeQuietly(output);
			}
		}

		@Override
		public void failed(Throwable t) {

		}

		@Override
		public void cancelled() {

		}
	}
