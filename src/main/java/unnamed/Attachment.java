/*
 * Wraps one target node, offset, flag word and data name and applies them to a CommandStream.
 * apply selects the target, forwards setting bits, and may load the named data into a handle that
 * it registers with the stream; remove unregisters that handle.
 */
package unnamed;

public final class Attachment {
    private final Node target;
    private final String name;
    private final int flags;    
    private final int offset;
    private Handle handle;

    /**
     * Only domain 0 builds an instance; any other domain returns null, so callers must check. The
     * domain is not stored.
     */
    public static Attachment create(int domain, Node target, int flags, int offset, String name) {
        Attachment result = null;
        switch(domain) {
            case 0:
                result = new Attachment(domain, target, flags, offset, name);
                break;
            default:
                break;
        }
        return result;
    }
    private Attachment(int domain, Node target, int flags, int offset, String name) {
        this.target = target;
        this.flags = flags;
        this.offset = offset;
        this.name = name;
    }
    public void apply(CommandStream stream) {
        // Any nonzero flag word selects the target first, including a word of just 0x01, so a
        // handle is always created after that selection. With flags 0x05, setFlags(0x04) is sent
        // and a handle is loaded.
        if(this.flags != 0) {
            stream.select(this.target, this.offset);
            
            // bit 0 requests a handle; the remaining bits are passed on as settings
            int settings = this.flags & ~0x01;
            if(settings!=0) {
                stream.setFlags(settings);
            }
        }

        if((this.flags & 0x01) != 0) {
            byte[] data = CommandStream.loadData(this.name, stream.getContext());
            this.handle = stream.createHandle(data, null);

            if(this.handle != null) {
                stream.addHandle(this.handle);
            }
        }
    }
    /**
     * Does nothing when there is no handle; otherwise it unregisters the handle, assigns it null
     * and clears the field, so a repeat call is a no-op.
     */
    public void remove(CommandStream stream) {
        if(this.handle!=null) {
            stream.removeHandle(this.handle);
            stream.assignHandle(this.handle, null);
            this.handle = null;
        }
    }
}
