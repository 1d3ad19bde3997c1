/*
 * Builds a protobuf file descriptor once, in the static initializer, and exposes it through b().
 * The field a holds the first message descriptor taken from it, and the field b holds an accessor
 * table for that message's single field, named Paths.
 */
package com.google.protobuf;

public final class FieldMaskProto {
    private FieldMaskProto() {
    }

    /**
     * Set only inside the assigner callback below, so b() returns null until that callback has
     * run.
     */
    private static Descriptors.FileDescriptor c;

    public static Descriptors.FileDescriptor b() {
        return c;
    }

    static final Descriptors.Descriptor a;
    static final GeneratedMessageV3.FieldAccessorTable b;

    static {
        String[] descriptorData = {
                ""
        };
        // The callback keeps the root descriptor it is given and returns null, so no extension
        // registry is supplied.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry a(
                            Descriptors.FileDescriptor root) {
                        c = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor.p(descriptorData,
                new Descriptors.FileDescriptor[]{}, assigner);
        // Reads c through b(), so this relies on the assigner callback having stored the root
        // before this line runs.
        a = (Descriptors.Descriptor) b().k().get(0);
        String[] fieldNames = {"Paths", };
        b = new GeneratedMessageV3.FieldAccessorTable(
                a, fieldNames);
    }
}
