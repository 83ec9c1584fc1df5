/*
 * Wraps one deferred read in a Runnable: kind 0 loads a project's transcript items from a
 * TranscriptionRepository, and any other kind loads a user by id. The result goes to the callback
 * on whichever thread runs the task.
 */
package app.content;

import callbacks.ResultCallback;
import user.UserRepository;

public final class LoadTask implements Runnable {
	public final int kind;

	public final Object source;
	public final ResultCallback callback;
	public final int id;

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				TranscriptionRepository repository = (TranscriptionRepository) source;
				callback.onResult(repository.dao.getByProjectId(id));
				return;
			}
			// Every kind other than 0 ends up here, so source must be a UserRepository or the cast
			// throws.
			default: {
				UserRepository repository = (UserRepository) source;
				callback.onResult(repository.userDao.getById(id));
				return;
			}
		}
	}

	public LoadTask(Object source, ResultCallback callback, int id, int kind) {
		this.kind = kind;
		this.source = source;
		this.callback = callback;
		this.id = id;
	}
}
