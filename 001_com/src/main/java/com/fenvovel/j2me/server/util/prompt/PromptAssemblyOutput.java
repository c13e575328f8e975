/*
 * Adds the assembled audio TxNode to the input type, so an output also carries every request
 * field.
 */
package com.fenvovel.j2me.server.util.prompt;

import com.fenvovel.j2me.datatypes.TxNode;

public class PromptAssemblyOutput extends PromptAssemblyInput
{
    TxNode resultAudio;

    public TxNode getResultAudio()
    {
        return resultAudio;
    }

    public void setResultAudio(TxNode resultAudio)
    {
        this.resultAudio = resultAudio;
    }
    
    
}
