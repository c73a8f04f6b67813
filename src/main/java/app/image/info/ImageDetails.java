package app.image.info;

/** The details of a decoded image handed to image listeners. */
public interface ImageDetails {
}
