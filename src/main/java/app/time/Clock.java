package app.time;

/** A clock that never goes back; now() is in milliseconds. */
public interface Clock {

  long now();
}
