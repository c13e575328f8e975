/*
 * Contract for a prompt builder: one method assembles general prompts and one assembles alert
 * audio, both from a PromptAssemblyInput.
 */
package com.fenvovel.j2me.server.util.prompt;

public interface PromptAssemblyHandler
{
    public PromptAssemblyOutput assemble(PromptAssemblyInput input);
    public PromptAssemblyOutput assembleAlertAudio(PromptAssemblyInput input);   
}
