package ads.mediation;

/**
 * Base of the home screen's prompts (the auto-start prompt): each decides on its own whether to
 * ask its callback to show something, and is released with its screen.
 */
public abstract class BasePrompt {

    public abstract void release();
}
