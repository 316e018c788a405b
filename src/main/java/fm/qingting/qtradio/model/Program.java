/*
 * Holds one program's metadata, with helpers to copy all fields but available and to compare two
 * programs field by field.
 */
package fm.qingting.qtradio.model;

public class Program {
    public String description = "";
    public String source;
    public String name;
    public int duration;

    public String programId;
    public boolean available = true;
    public int index = -1;

    public Program() {
    }

    /**
     * Copies every field except available, so a clone always starts with available set to true.
     */
    public Program clone() {
        Program program = new Program();
        program.name = name;
        program.description = description;
        program.duration = duration;
        program.source = source;
        program.programId = programId;
        program.index = index;
        return program;
    }

    /**
     * Copies the same fields as clone; this object's available flag keeps its current value.
     */
    public void setProgram(Program program) {
        name = program.name;
        description = program.description;
        duration = program.duration;
        source = program.source;
        programId = program.programId;
        index = program.index;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object instanceof Program) {
            Program input = (Program) object;
            // First requires each string field to be null on both sides or on neither. For
            // example, a name of null here and "A" there fails at this step.
            boolean nullFlag = ((name == null) == (input.name == null))
                    && ((description == null) == (input.description == null))
                    && ((source == null) == (input.source == null)) && ((programId == null) == (input.programId == null));
            if (!nullFlag) {
                return false;
            }
            // Strings compare ignoring case, so "News" equals "NEWS". Duration and available must
            // match exactly, even though neither clone nor setProgram copies available.
            return (name == null || name.equalsIgnoreCase(input.name))
                    && (description == null || description.equalsIgnoreCase(input.description))
                    && (source == null || source.equalsIgnoreCase(input.source))
                    && (programId == null || programId.equalsIgnoreCase(input.programId)) && duration == input.duration
                    && available == input.available;
        }
        return false;
    }
}
