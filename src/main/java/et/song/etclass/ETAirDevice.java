/*
 * Adapts an AIR instance to the ETDevice model by keeping the AIR given at construction and
 * passing each getter and SetState straight to it. Temperature, wind, mode, power and state values
 * all live in the AIR.
 */
package et.song.etclass;

import et.song.remote.instance.AIR;

public class ETAirDevice extends ETDevice {
    private AIR			mAir;
    public ETAirDevice(AIR	air){
        mAir 		= air;
    }
    public AIR GetAir(){
        return mAir;
    }
    public byte GetTemp(){
        return mAir.GetTemp();
    }
    public byte GetWindRate(){
        return mAir.GetWindRate();
    }
    public byte GetWindDir(){
        return mAir.GetWindDir();
    }
    public byte GetAutoWindDir(){
        return mAir.GetAutoWindDir();
    }
    public byte GetMode(){
        return mAir.GetMode();
    }
    public byte GetPower(){
        return mAir.GetPower();
    }
    public void SetState(int state){
        mAir.SetState(state);
    }
    public byte GetState(){
        return mAir.GetState();
    }
}
