package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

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
			long contentLength = Long.parseLong(httpResponse.getHeader("Content-Length"));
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
					pc = (int) ((double) total / contentLength * 100d);
					text = pc + "%";
					if (ppc != pc) {
						Gdx.app.postRunnable(new DownloadProgressTask(this, text, pc));
						ppc = pc;
					}
				}
				owner.downloading = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable t) {

		}

		@Override
		public void cancelled() {

		}
	}
