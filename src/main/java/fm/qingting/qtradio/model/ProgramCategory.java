package fm.qingting.qtradio.model;

/**
 * A program category, as remembered in a SavedCPState.
 */
public class ProgramCategory {
}
