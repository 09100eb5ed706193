/*
 * Shows a page that suggests a program for opening a file, with the header and message text chosen
 * by file type in initForType; accept records the user's agreement in result.
 */
package app.ui;

public class ProgramSuggestionPage extends Page {
    private String filename, subtitle, program, programUrl;
    private byte type;
    /**
     * Stays false until accept is called.
     */
    private boolean result;

    public ProgramSuggestionPage(String filename, byte fileType) {
        super(new PageParams(Messages.getString("ProgramSuggestionFacade.0"), Messages.getString("ProgramSuggestionFacade.1")));
        this.filename = filename;
        type = fileType;
        result = false;
        initForType();
    }

    public PageHeader getHeader() {
        return new PageHeader(Messages.getString("ProgramSuggestionFacade.header.title", filename), 
                Messages.getString("ProgramSuggestionFacade.header.subtitle", subtitle));
    }

    private void initForType() {
        // Type 1 gets a named program with an external link and its own subtitle; every other type
        // gets a generic subtitle and leaves program null.
        switch (type) {
            case 1:
                programUrl = "http://www.videolan.org/";
                program = Messages.formatText(Messages.getString("ProgramSuggestionFacade.6", 
                        Messages.link(StringScope.EXTERNAL, programUrl)));
                subtitle = Messages.getString("ProgramSuggestionFacade.8");
                break;
            default:
                subtitle = Messages.getString("ProgramSuggestionFacade.9");
                break;
        }
    }

    public String getTitle() {
        return Messages.getString("ProgramSuggestionFacade.10");
    }

    public String buildMessage() {
        String msg = Messages.getString("ProgramSuggestionFacade.11");
        // The program paragraph appears only for types that set program, so the message always has
        // its opening and closing texts.
        if (program != null) {
            msg += "\n" + Messages.getString("ProgramSuggestionFacade.program.msg", program);
        }
        msg += "\n" + "\n" + Messages.getString("ProgramSuggestionFacade.14");
        
        return msg;
    }

    public void accept() {
        result = true;
    }

    public boolean getResult() {
        return result;
    }

}
