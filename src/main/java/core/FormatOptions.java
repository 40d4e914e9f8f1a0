package core;

/**
 * Options for TextFormatter.format. The question text needs none beyond the defaults.
 */
public class FormatOptions {
}
