package app.image.producer;

/** The context of one image request as it passes through the producers. */
public interface ProducerRequestContext {
}
